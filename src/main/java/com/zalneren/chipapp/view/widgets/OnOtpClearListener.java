package com.zalneren.chipapp.view.widgets;

/**
 * Handed out with a completed PIN; calling it empties the OtpView so the PIN can be typed again.
 */
public interface OnOtpClearListener {
    void onOtpClear();
}
