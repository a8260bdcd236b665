/*
 * Gson reads "statusCode" as a string and the nested "data" object into an UpdateProfileData,
 * which stays null when the key is absent.
 */
package com.zalneren.chipapp.model;

import com.google.gson.annotations.SerializedName;

public class UpdateProfileResponsePojo {

    @SerializedName("statusCode")
    private String statusCode;

    @SerializedName("data")
    private UpdateProfileData updateProfileData;

    public String getStatusCode() {
        return statusCode;
    }

    public UpdateProfileData getUpdateProfileData() {
        return updateProfileData;
    }
}
