/*
 * Builds one Retrofit instance, configured with an OkHttp client that logs calls and allows two
 * minutes each to connect, write and read, and stores it in a static field. Every later call to
 * getClient gets its ApiClient from that instance.
 */
package com.zalneren.chipapp.controller;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetroClientWithOutAuthorization {
    private static Retrofit retrofit = null;

    public static ApiClient getClient(String baseUrl) {
        // Only the baseUrl of the first call is used, and later calls reuse the stored instance
        // whatever URL they pass.
        if (retrofit == null) {
            // Request bodies carry passwords and PINs, so only request/response lines are logged
            OkHttpClient m_client = new OkHttpClient.Builder().addInterceptor(new HttpLoggingInterceptor()
                    .setLevel(HttpLoggingInterceptor.Level.BASIC)).connectTimeout(2, TimeUnit.MINUTES)
                    .writeTimeout(2, TimeUnit.MINUTES)
                    .readTimeout(2, TimeUnit.MINUTES).build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(RetroClient.serverUrl(baseUrl))
                    .client(m_client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        // create() returns a new proxy on each call, but every proxy shares the single Retrofit
        // instance and its OkHttp connection pool.
        return retrofit.create(ApiClient.class);
    }
}
