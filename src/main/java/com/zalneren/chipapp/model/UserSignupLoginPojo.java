/*
 * Gson reads the "Response" and "Message" strings and the nested "data" object into a
 * SignupDataPojo; a missing key leaves its field null.
 */
package com.zalneren.chipapp.model;

import com.google.gson.annotations.SerializedName;

public class UserSignupLoginPojo {

    @SerializedName("Response")
    private String Response;

    @SerializedName("Message")
    private String Message;

    @SerializedName("data")
    private SignupDataPojo signupDataPojo;

    public String getResponse() {
        return Response;
    }

    public String getMessage() {
        return Message;
    }

    public SignupDataPojo getSignupDataPojo() {
        return signupDataPojo;
    }
}
