/*
 * Holds a bank's id, name and url exactly as passed to the constructor; only name and url have
 * getters.
 */
package com.zalneren.chipapp.model;

public class BankListModel {
    String id;
    String name;
    String url;

    public BankListModel(String id, String name, String url) {
        this.id = id;
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
