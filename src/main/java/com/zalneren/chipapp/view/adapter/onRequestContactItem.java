/*
 * Callback that hands one PayRequestModel to its listener.
 */
package com.zalneren.chipapp.view.adapter;

import com.zalneren.chipapp.model.PayRequestModel;

public interface onRequestContactItem {

    void onItemClick(PayRequestModel model);
}
