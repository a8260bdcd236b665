/*
 * Callback pair for reporting selection and deselection, each passing a Boolean flag.
 */
package com.zalneren.chipapp.view.activities;

public interface ShowSelection {
    void onSelected(Boolean aBoolean);
    void onDeselected(Boolean aBoolean);
}
