/*
 * Holds one saved bank entry with bank name, account number, routing number, address, id and a
 * selection flag. It is filled either by the six-argument constructor or by the empty constructor
 * plus setters, and id has no setter.
 */
package com.zalneren.chipapp.model;

public class SavedBank {
    String bank_name;
    String account_num;
    String id;

    String rout_num;
    String address;

    /**
     * A boxed Boolean, so it is null after the empty constructor, and unboxing the result of
     * getSelectedItem into a boolean would then throw a NullPointerException.
     */
    Boolean isSelectedItem;

    public Boolean getSelectedItem() {
        return isSelectedItem;
    }

    public void setSelectedItem(Boolean selectedItem) {
        isSelectedItem = selectedItem;
    }

    public SavedBank() {
    }

    /**
     * id comes last in the argument order, after the selection flag.
     */
    public SavedBank(String bank_name, String account_num, String rout_num, String address,Boolean isSelectedItem, String id) {
        this.bank_name = bank_name;
        this.account_num = account_num;
        this.id = id;
        this.rout_num = rout_num;
        this.address = address;
        this.isSelectedItem = isSelectedItem;
    }


    public String getId() {
        return id;
    }



    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getAccount_num() {
        return account_num;
    }

    public void setAccount_num(String account_num) {
        this.account_num = account_num;
    }







    public String getRout_num() {
        return rout_num;
    }

    public void setRout_num(String rout_num) {
        this.rout_num = rout_num;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
