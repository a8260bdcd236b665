/*
 * Row-click callback receiving the clicked row's selection icon and adapter position.
 */
package com.zalneren.chipapp.view.adapter.cashout;

import android.widget.ImageView;

public interface SetNewSelection {

    void onClickItem(ImageView defaultImage,int position);
}
