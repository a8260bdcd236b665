/*
 * Single-method callback that passes an implementer a fee value as text.
 */
package com.zalneren.chipapp.view.adapter;

public interface ClickItem {
    void onClickItem(String fees);
}
