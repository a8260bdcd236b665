/*
 * Describes one contact for a payment request, mapped by Gson from phonenumber, contactname, id
 * and image, and used as the element type of the list in ContactData. The JSON key id lands in
 * friendId. getId and setId work on the phone number, and getName and setName on the contact name.
 */
package com.zalneren.chipapp.model;

import com.google.gson.annotations.SerializedName;

    public class PayRequestModel {
    @SerializedName("phonenumber")
    private String phonenumber;
    @SerializedName("contactname")
    private String contactname;
    @SerializedName("id")
    private String friendId;
    @SerializedName("image")
    private String image;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getFriendId() {
        return friendId;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    public PayRequestModel(String phonenumber, String contactname, String friendId, String image) {
        this.phonenumber = phonenumber;
        this.contactname = contactname;
        this.friendId = friendId;
        this.image = image;
    }

    /**
     * Leaves every field null until a setter or Gson fills it.
     */
    public PayRequestModel() {
    }

    public String getId() {
        return phonenumber;
    }

    public void setId(String id) {
        this.phonenumber = id;
    }

    public String getName() {
        return contactname;
    }

    public void setName(String name) {
        this.contactname = name;
    }
}
