package com.zalneren.chipapp.controller;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The client the signed-in screens use. Nothing in the app holds a session token, so it is built
 * like RetroClientWithOutAuthorization: once, on the first call, from that call's baseUrl.
 */
public class RetroClient {
    private static Retrofit retrofit = null;

    public static ApiClient getClient(String baseUrl) {
        if (retrofit == null) {
            OkHttpClient m_client = new OkHttpClient.Builder().addInterceptor(new HttpLoggingInterceptor()
                    .setLevel(HttpLoggingInterceptor.Level.BASIC)).connectTimeout(2, TimeUnit.MINUTES)
                    .writeTimeout(2, TimeUnit.MINUTES)
                    .readTimeout(2, TimeUnit.MINUTES).build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(serverUrl(baseUrl))
                    .client(m_client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit.create(ApiClient.class);
    }

    /**
     * With the system property "chipapp.server" set (e.g. "http://127.0.0.1:8080"), returns baseUrl
     * with that scheme, host and port and its own path. Unset, returns baseUrl unchanged.
     */
    public static String serverUrl(String baseUrl) {
        String server = System.getProperty("chipapp.server");
        if (server == null || server.isEmpty()) {
            return baseUrl;
        }
        HttpUrl target = HttpUrl.get(server);
        return HttpUrl.get(baseUrl).newBuilder()
                .scheme(target.scheme())
                .host(target.host())
                .port(target.port())
                .build().toString();
    }
}
