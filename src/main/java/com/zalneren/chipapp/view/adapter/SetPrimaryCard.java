/*
 * Callback that SaveCardAdapter calls with a row's card id on every row tap.
 */
package com.zalneren.chipapp.view.adapter;

public interface SetPrimaryCard {



    void onItemClick(String cardId);
}
