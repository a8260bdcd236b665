/*
 * Gson target for a profile response that holds a Response string and one ProfileDataPojo under
 * the data key.
 */
package com.zalneren.chipapp.model;

import com.google.gson.annotations.SerializedName;

public class ProfileResponsePojo {


    @SerializedName("Response")
    String Response;

    /**
     * A single object rather than a list, and it stays null when the data key is missing.
     */
    @SerializedName("data")
    ProfileDataPojo profileDataPojo;

    public String getResponse() {
        return Response;
    }

    public void setResponse(String response) {
        Response = response;
    }

    public ProfileDataPojo getProfileDataPojo() {
        return profileDataPojo;
    }

    public void setProfileDataPojo(ProfileDataPojo profileDataPojo) {
        this.profileDataPojo = profileDataPojo;
    }
}
