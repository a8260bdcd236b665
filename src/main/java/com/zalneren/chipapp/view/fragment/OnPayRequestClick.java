package com.zalneren.chipapp.view.fragment;

public interface OnPayRequestClick {
    void onRequestClick();

    /**
     * amount, isMerchantCreatedPin and callFrom arrive as strings, so any numeric parsing falls
     * to the implementer.
     */
    void onPayClick(String amount, String isMerchantCreatedPin, String callFrom);
}
