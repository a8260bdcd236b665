/*
 * Wraps the contacts found under the JSON key contactdata, and Gson maps each entry to a
 * PayRequestModel.
 */
package com.zalneren.chipapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ContactData {

    @SerializedName("contactdata")
    private List<PayRequestModel> contactDataLists;

    public List<PayRequestModel> getContactDataLists() {
        return contactDataLists;
    }

    public void setContactDataLists(List<PayRequestModel> contactDataLists) {
        this.contactDataLists = contactDataLists;
    }
}
