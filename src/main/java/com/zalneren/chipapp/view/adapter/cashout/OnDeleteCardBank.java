/*
 * Delete-click callback: "1" with a bank id, or "0" with a card id, plus row position.
 */
package com.zalneren.chipapp.view.adapter.cashout;

public interface OnDeleteCardBank {

    void onDeleteClick(String bankORcard, String id,String Cardid,int position);

}
