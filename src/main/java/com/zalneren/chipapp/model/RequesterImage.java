/*
 * Pairs the requester's image with the sender's image as two strings. The constructor sets both,
 * and each has its own getter and setter.
 */
package com.zalneren.chipapp.model;

public class RequesterImage {

    String requester_image;

    String sender_image;

    public RequesterImage(String requester_image, String sender_image) {
        this.requester_image = requester_image;
        this.sender_image = sender_image;
    }

    public String getRequester_image() {
        return requester_image;
    }

    public void setRequester_image(String requester_image) {
        this.requester_image = requester_image;
    }

    public String getSender_image() {
        return sender_image;
    }

    public void setSender_image(String sender_image) {
        this.sender_image = sender_image;
    }
}
