/*
 * Bundles a user's name, phone, image, amount, id and description as strings. The constructor sets
 * them once, and they are read directly as package-private fields.
 */
package com.zalneren.chipapp.model;

public class RequestQrCode {

    String UserName;
    String UserPhone;
    String UserImage;
    String Amount;
    String UserId;
    String Description;

    public RequestQrCode(String UserName, String UserPhone, String UserImage, String Amount, String UserId, String Description) {
        this.UserName = UserName;
        this.UserPhone = UserPhone;
        this.UserImage = UserImage;
        this.Amount = Amount;
        this.UserId = UserId;
        this.Description = Description;
    }

}
