package com.zalneren.chipapp.view.fragment;

public interface OnPayRequestClick {
    void onRequestClick();

    /**
     * paymentgetway, commision and extramoneyprice arrive as strings, so any numeric parsing falls
     * to the implementer.
     */
    void onPayClick(String paymentgetway, String commision, String extramoneyprice);
}
