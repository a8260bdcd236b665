package com.zalneren.chipapp.view.widgets;

/**
 * Told by OtpView when every digit of the PIN has been typed.
 */
public interface OnOtpCompletionListener {
    void onOtpCompleted(String otp, OnOtpClearListener onOtpClearListener);
}
