/*
 * Callback taking a row's view, text field, image, position, check flag and text label on click.
 */
package com.zalneren.chipapp.view.adapter;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

public interface SetSelection {


    void onClickItem(View view, EditText et, ImageView img, int position, Boolean check, TextView textView);
}
