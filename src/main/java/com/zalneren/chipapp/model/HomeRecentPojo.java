/*
 * Gson target for a response that carries a Response string and a data array of HomeRecentDataPojo
 * entries, with plain getters and setters for both.
 */
package com.zalneren.chipapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HomeRecentPojo {


    @SerializedName("Response")
    private String Response;


    /**
     * Stays null when the JSON has no data key, so callers need a null check before iterating.
     */
    @SerializedName("data")
    private List<HomeRecentDataPojo> homeRecentDataPojos;


    public String getResponse() {
        return Response;
    }

    public void setResponse(String response) {
        Response = response;
    }

    public List<HomeRecentDataPojo> getHomeRecentDataPojos() {
        return homeRecentDataPojos;
    }

    public void setHomeRecentDataPojos(List<HomeRecentDataPojo> homeRecentDataPojos) {
        this.homeRecentDataPojos = homeRecentDataPojos;
    }
}
