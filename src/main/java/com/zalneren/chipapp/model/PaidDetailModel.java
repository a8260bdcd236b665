/*
 * Holds one paid transaction's details as ten strings set only through the constructor and read
 * through getters. Unlike PayDetailModel it is not Serializable, so it cannot be put whole into an
 * Intent extra as it stands. Amounts, the commission and the created value are kept as raw
 * strings.
 */
package com.zalneren.chipapp.model;

public class PaidDetailModel {
    String amount;
    String transId;
    String type;
    String created;
    String receiver_name;
    String sender;
    String sender_image;
    String receiver_image;
    String descr;
    String commission_amount;

    /**
     * The argument order matches the field order; descr is the transaction's description and
     * commission_amount its commission, both strings.
     */
    public PaidDetailModel(String amount, String transId, String type, String created, String receiver_name, String sender, String sender_image, String receiver_image, String descr, String commission_amount) {
        this.amount = amount;
        this.transId = transId;
        this.type = type;
        this.created = created;
        this.receiver_name = receiver_name;
        this.sender = sender;
        this.sender_image = sender_image;
        this.receiver_image = receiver_image;
        this.descr = descr;
        this.commission_amount = commission_amount;
    }

    public String getAmount() {
        return amount;
    }

    public String getTransId() {
        return transId;
    }

    public String getType() {
        return type;
    }

    public String getCreated() {
        return created;
    }

    public String getReceiver_name() {
        return receiver_name;
    }

    public String getSender() {
        return sender;
    }

    public String getSender_image() {
        return sender_image;
    }

    public String getReceiver_image() {
        return receiver_image;
    }

    public String getDescr() {
        return descr;
    }

    public String getCommission_amount() {
        return commission_amount;
    }
}
