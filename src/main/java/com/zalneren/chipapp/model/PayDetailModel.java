/*
 * Holds one payment record as eight strings and implements Serializable, so a whole instance can
 * travel as an Intent or Bundle extra. All values are fixed by the constructor; every field has a
 * getter. The receiver id field keeps the spelling recevierid.
 */
package com.zalneren.chipapp.model;

import java.io.Serializable;

public class PayDetailModel implements Serializable {
    String date;
    String amount;
    /**
     * Spelled recevierid, and getRecevierid returns it; both names must change together.
     */
    String recevierid;
    String userid;
    String status;
    String request_id;
    String desc;
    String trans_id;

    /**
     * date is the record's "created" value.
     */
    public PayDetailModel(String date, String amount, String recevierid, String userid, String status, String request_id, String desc, String trans_id) {
        this.date = date;
        this.amount = amount;
        this.recevierid = recevierid;
        this.userid = userid;
        this.status = status;
        this.request_id = request_id;
        this.desc = desc;
        this.trans_id = trans_id;
    }

    public String getDate() {
        return date;
    }

    public String getAmount() {
        return amount;
    }

    public String getRecevierid() {
        return recevierid;
    }

    public String getUserid() {
        return userid;
    }

    public String getStatus() {
        return status;
    }

    public String getRequest_id() {
        return request_id;
    }

    public String getDesc() {
        return desc;
    }

    public String getTrans_id() {
        return trans_id;
    }
}
