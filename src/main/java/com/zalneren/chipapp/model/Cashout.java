/*
 * Holds one cash-out transaction record as strings: identifiers, medium, status, both amounts,
 * card, failure reason, creation value, bank-or-card marker and return status. The one
 * eleven-argument constructor fills every field. Only trans_id has a setter, and the other values
 * are read through getters. It implements Serializable, so instances can go through standard Java
 * serialization.
 */
package com.zalneren.chipapp.model;

import java.io.Serializable;

public class Cashout  implements Serializable {
    /**
     * Amounts and the creation value are kept as raw strings, so nothing here parses or validates
     * them and their format is up to whoever builds the record.
     */
    String actualamount;
    String trans_id;
    String user_id;
    String trans_medium;
    String status;
    String amount;
    String creditcard;
    String failed_reason;
    String created;
    String bankOrcard;
    String return_status;

    public String getTrans_id() {
        return trans_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getTrans_medium() {
        return trans_medium;
    }

    public String getStatus() {
        return status;
    }


    public String setReturn_status() {
        return return_status;
    }

    public String getReturn_status() {
        return return_status;
    }


    public String getAmount() {
        return amount;
    }

    public String getActualamount() {
        return actualamount;
    }

    public String getCreditcard() {
        return creditcard;
    }

    public String getFailed_reason() {
        return failed_reason;
    }

    public String getBankOrcard() { return bankOrcard; }

    public String getCreated() { return created; }

    public void setTrans_id(String trans_id) {
        this.trans_id = trans_id;
    }
    /**
     * Every argument is a String in a fixed positional order, with actualamount first and amount
     * sixth, so swapping two arguments still compiles and silently stores values in the wrong
     * fields.
     */
    public Cashout(String actualamount, String trans_id, String user_id, String trans_medium, String status, String amount, String creditcard, String failed_reason, String created, String bankOrcard, String return_status) {
        this.actualamount = actualamount;
        this.trans_id = trans_id;
        this.user_id = user_id;
        this.trans_medium = trans_medium;
        this.status = status;
        this.amount = amount;
        this.creditcard = creditcard;
        this.failed_reason = failed_reason;
        this.created = created;
        this.bankOrcard = bankOrcard;
        this.return_status = return_status;
    }


}
