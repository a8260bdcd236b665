/*
 * Holds one card as listed for the user, pairing the card's own data with the account holder's
 * name, mobile and address. All values are fixed by the constructor. isSelectedItem, customer_name
 * and cutomer_mobile have no getters, so they are only set at construction.
 */
package com.zalneren.chipapp.model;

public class ShowCardListModel {
    String card_id;
    String cardNumber;
    String cardHolderName;
    String cardType;
    String expDate;
    String status;
    String customer_name;
    /**
     * Keeps the spelling cutomer_mobile, the same as the key AddCardActivity posts.
     */
    String cutomer_mobile;
    String customer_address;
    /**
     * Only a starting value; nothing here can change it after construction.
     */
    boolean isSelectedItem;

    /**
     * cardHolderName is the card's "name_on_card"; customer_name is the account holder's name.
     */
    public ShowCardListModel(String card_id, String cardNumber, String cardHolderName, String cardType, String expDate, String status, String customer_name, String cutomer_mobile, String customer_address, boolean isSelectedItem) {
        this.card_id = card_id;
        this.cardNumber = cardNumber;
        this.cardHolderName = cardHolderName;
        this.cardType = cardType;
        this.expDate = expDate;
        this.status = status;
        this.customer_name = customer_name;
        this.cutomer_mobile = cutomer_mobile;
        this.customer_address = customer_address;
        this.isSelectedItem = isSelectedItem;
    }

    public String getCard_id() {
        return card_id;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getCardHolderName() {
        return cardHolderName;
    }

    public String getCardType() {
        return cardType;
    }

    public String getExpDate() {
        return expDate;
    }

    public String getStatus() {
        return status;
    }

    public String getCustomer_address() {
        return customer_address;
    }
}
