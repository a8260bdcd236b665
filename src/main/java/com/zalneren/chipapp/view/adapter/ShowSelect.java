/*
 * Callback that ShowAddedCardsList calls with a row's proceed view, check image and position.
 */
package com.zalneren.chipapp.view.adapter;

import android.view.View;
import android.widget.ImageView;

public interface ShowSelect {


    void onClickItem(View view, ImageView checkImage,int position);
}
