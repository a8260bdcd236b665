/*
 * Holds one saved card; every value but the selection flag is fixed when built. name_on_card and
 * exp_date are stored without getters.
 */
package com.zalneren.chipapp.model;

public class SaveCardModel {
    String cardId;
    String cardNumber;
    String name_on_card;
    String cardType;
    String exp_date;
    String status;
    /**
     * The only mutable value, changed through setSelectedItem so a list can mark and unmark a
     * card.
     */
    boolean isSelectedItem;

    /**
     * Leaves every string null and the flag false.
     */
    public SaveCardModel() {
    }

    public SaveCardModel(String cardId, String cardNumber, String name_on_card, String cardType, String exp_date, String status, boolean isSelectedItem) {
        this.cardId = cardId;
        this.cardNumber = cardNumber;
        this.name_on_card = name_on_card;
        this.cardType = cardType;
        this.exp_date = exp_date;
        this.status = status;
        this.isSelectedItem = isSelectedItem;
    }

    public boolean getSelectedItem() {
        return isSelectedItem;
    }

    public void setSelectedItem(boolean selectedItem) {
        isSelectedItem = selectedItem;
    }

    public String getCardId() {
        return cardId;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getCardType() {
        return cardType;
    }

    public String getStatus() {
        return status;
    }
}
