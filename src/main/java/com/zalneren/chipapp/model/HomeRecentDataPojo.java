/*
 * One record of recent activity, built either by Gson from the annotated keys or by hand through
 * the full constructor. Every value, amount and created included, stays a string, so any reading
 * as a number or date happens in the caller. The annotations only matter when Gson fills the
 * object; the constructor ignores them. trans_id and status are stored but have no getters.
 */
package com.zalneren.chipapp.model;

import com.google.gson.annotations.SerializedName;

public class HomeRecentDataPojo {

    @SerializedName("id")
    private String id;

    @SerializedName("user_id")
    private String user_id;

    @SerializedName("receiver_id")
    private String receiver_id;

    @SerializedName("amount")
    private String amount;

    @SerializedName("trans_id")
    private String trans_id;

    @SerializedName("type")
    private String type;

    @SerializedName("status")
    private String status;

    @SerializedName("created")
    private String created;

    @SerializedName("receiver_name")
    private String receiver_name;

    @SerializedName("sender")
    private String sender;

    @SerializedName("sender_image")
    private String sender_image;

    @SerializedName("receiver_image")
    private String receiver_image;

    /**
     * The JSON key is "commission_amount" while the field is commissionAmount, so renaming the
     * field is harmless but the annotation must keep the key unchanged.
     */
    @SerializedName("commission_amount")
    private String commissionAmount;

    /**
     * The arguments follow the field order one to one, all strings; thirteen of them of the same
     * type, so swapping two compiles and silently mixes values.
     */
    public HomeRecentDataPojo(String id, String user_id, String receiver_id, String amount, String trans_id, String type, String status, String created, String receiver_name, String sender, String sender_image, String receiver_image, String commissionAmount) {
        this.id = id;
        this.user_id = user_id;
        this.receiver_id = receiver_id;
        this.amount = amount;
        this.trans_id = trans_id;
        this.type = type;
        this.status = status;
        this.created = created;
        this.receiver_name = receiver_name;
        this.sender = sender;
        this.sender_image = sender_image;
        this.receiver_image = receiver_image;
        this.commissionAmount = commissionAmount;
    }

    public String getId() {
        return id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getReceiver_id() {
        return receiver_id;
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

    public String getCommissionAmount() {
        return commissionAmount;
    }
}
