/*
 * Gson fills a profile from the keys "username", "last_name", "email_id", "mob_num" and
 * "profile_image". There is no constructor or setter, and a key missing from the JSON leaves its
 * field null.
 */
package com.zalneren.chipapp.model;

import com.google.gson.annotations.SerializedName;

public class ProfileDataPojo {

    @SerializedName("username")
    private String username;

    @SerializedName("last_name")
    private String last_name;

    @SerializedName("email_id")
    private String email_id;

    @SerializedName("mob_num")
    private String mob_num;

    @SerializedName("profile_image")
    private String profile_image;

    public String getUsername() {
        return username;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getEmail_id() {
        return email_id;
    }

    public String getMob_num() {
        return mob_num;
    }

    public String getProfile_image() {
        return profile_image;
    }
}
