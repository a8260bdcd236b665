/*
 * Builds a numeric password field whose limit comes from the layout, caps input at that limit, and
 * watches every edit: when the text reaches exactly the limit, it hands the PIN and a clear
 * callback to the listener.
 */
package com.zalneren.chipapp.view.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A hidden-digit PIN field. Its length is the layout's android:maxLength (4 when none is given);
 * once that many digits are typed the completion listener gets the PIN.
 */
public class OtpView extends AppCompatEditText {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private static final int DEFAULT_LENGTH = 4;

    private final int otpLength;
    private OnOtpCompletionListener otpCompletionListener;

    public OtpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With android:maxLength="6" the PIN is six digits; with no such attribute, or no
        // attributes at all, it is four.
        otpLength = attrs == null ? DEFAULT_LENGTH : attrs.getAttributeIntValue(ANDROID_NS, "maxLength", DEFAULT_LENGTH);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // Replaces the layout's filters, so longer input such as a paste is cut to otpLength and
        // the length check below can match.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(otpLength)});
        setGravity(Gravity.CENTER);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Fires again whenever the text comes back to full length, for example after one
                // digit is deleted and retyped.
                if (editable.length() == otpLength && otpCompletionListener != null) {
                    otpCompletionListener.onOtpCompleted(editable.toString(), new OnOtpClearListener() {
                        @Override
                        public void onOtpClear() {
                            // Clearing runs this watcher again with an empty text, below any
                            // positive length, so no completion follows.
                            setText("");
                        }
                    });
                }
            }
        });
    }

    public void setOtpCompletionListener(OnOtpCompletionListener otpCompletionListener) {
        this.otpCompletionListener = otpCompletionListener;
    }
}
