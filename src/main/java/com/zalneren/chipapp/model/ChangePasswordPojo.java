/*
 * Gson fills the "Response" and "Message" keys of a JSON reply into two strings; there are no
 * setters, so only Gson writes them.
 */
package com.zalneren.chipapp.model;

import com.google.gson.annotations.SerializedName;

public class ChangePasswordPojo {

    @SerializedName("Response")
    private String Response;

    @SerializedName("Message")
    private String Message;

    public String getResponse() {
        return Response;
    }

    public String getMessage() {
        return Message;
    }
}
