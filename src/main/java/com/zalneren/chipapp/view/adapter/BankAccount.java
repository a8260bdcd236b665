/*
 * Callback receiving the adapter position of a tapped bank row.
 */
package com.zalneren.chipapp.view.adapter;

public  interface BankAccount {
    void onBankItemClick(int pos);
}
