/*
 * Holds one card name, read through getCardName; the class has no constructor or setter for it.
 */
package com.zalneren.chipapp.model;

public class SelectCardDetailModel {
    String cardName;

    public String getCardName() {
        return cardName;
    }
}
