/*
 * Holds one pending money request: amount, both parties' mobile numbers, ids and names, and the
 * request date, all as strings. The requester's image is a RequesterImage object rather than a
 * string, so a caller reads it through that type.
 */
package com.zalneren.chipapp.model;

public class PendingRequest {
    String amount;
    String sender_mob;
    String requestDate;
    String rec_mob;
    String requesterid;
    String requestername;
    String senderid;
    String sendername;
    /**
     * The only field not a String; it is stored as given, so it stays null when the caller passes
     * null.
     */
    RequesterImage requester_image;

    /**
     * Arguments follow the field order; with eight strings in a row the compiler cannot catch a
     * swapped pair.
     */
    public PendingRequest(String amount, String sender_mob, String requestDate, String rec_mob, String requesterid, String requestername, String senderid, String sendername, RequesterImage requester_image) {
        this.amount = amount;
        this.sender_mob = sender_mob;
        this.requestDate = requestDate;
        this.rec_mob = rec_mob;
        this.requesterid = requesterid;
        this.requestername = requestername;
        this.senderid = senderid;
        this.sendername = sendername;
        this.requester_image = requester_image;
    }

    public String getAmount() {
        return amount;
    }

    public String getSender_mob() {
        return sender_mob;
    }

    public String getRequestDate() {
        return requestDate;
    }

    public String getRec_mob() {
        return rec_mob;
    }

    public String getRequesterid() {
        return requesterid;
    }

    public String getRequestername() {
        return requestername;
    }

    public String getSenderid() {
        return senderid;
    }

    public String getSendername() {
        return sendername;
    }

    public RequesterImage getRequester_image() {
        return requester_image;
    }
}
