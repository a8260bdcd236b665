/*
 * Holds one request record as twelve strings passed through the constructor. Being Serializable,
 * an instance can be written whole into an Intent or Bundle extra, which needs every field to be
 * serializable too, and all are strings here. requesterid and mob_num are stored but have no
 * getters.
 */
package com.zalneren.chipapp.model;

import java.io.Serializable;

public class HomeRecentRequestData implements Serializable {
    String amount;
    String type;
    String created;
    String requesterid;
    String status;
    String mob_num;
    String receiver_name;
    String senderid;
    String sender;
    String receiver_image;
    String sender_image;
    String description;

    /**
     * Every parameter is a String, so callers must keep this exact order; a swapped pair such as
     * sender and senderid still compiles.
     */
    public HomeRecentRequestData(String amount, String type, String created, String requesterid, String status, String mob_num, String receiver_name, String senderid, String sender, String receiver_image, String sender_image, String description) {
        this.amount = amount;
        this.type = type;
        this.created = created;
        this.requesterid = requesterid;
        this.status = status;
        this.mob_num = mob_num;
        this.receiver_name = receiver_name;
        this.senderid = senderid;
        this.sender = sender;
        this.receiver_image = receiver_image;
        this.sender_image = sender_image;
        this.description = description;
    }

    public String getAmount() {
        return amount;
    }

    public String getType() {
        return type;
    }

    public String getCreated() {
        return created;
    }

    public String getStatus() {
        return status;
    }

    public String getReceiver_name() {
        return receiver_name;
    }

    public String getSenderid() {
        return senderid;
    }

    public String getSender() {
        return sender;
    }

    public String getReceiver_image() {
        return receiver_image;
    }

    public String getSender_image() {
        return sender_image;
    }

    public String getDescription() {
        return description;
    }
}
