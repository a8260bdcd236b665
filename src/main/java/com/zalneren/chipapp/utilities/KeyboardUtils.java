package com.zalneren.chipapp.utilities;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Reports when the soft keyboard opens or closes, judged from how much of the window the
 * activity's content still sees.
 */
public class KeyboardUtils implements ViewTreeObserver.OnGlobalLayoutListener {
    // More than this share of the screen hidden means the keyboard is up
    private static final float KEYBOARD_MIN_RATIO = 0.15f;

    private final View rootView;
    private final SoftKeyboardToggleListener listener;
    private boolean isVisible = false;

    public interface SoftKeyboardToggleListener {
        void onToggleSoftKeyboard(boolean isVisible);
    }

    private KeyboardUtils(Activity activity, SoftKeyboardToggleListener listener) {
        this.listener = listener;
        rootView = activity.findViewById(android.R.id.content);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public static void addKeyboardToggleListener(Activity activity, SoftKeyboardToggleListener listener) {
        new KeyboardUtils(activity, listener);
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        rootView.getWindowVisibleDisplayFrame(visible);
        int screenHeight = rootView.getRootView().getHeight();
        int hiddenHeight = screenHeight - visible.bottom;
        boolean visibleNow = hiddenHeight > screenHeight * KEYBOARD_MIN_RATIO;
        // Only a change is reported, not every layout pass
        if (visibleNow != isVisible) {
            isVisible = visibleNow;
            listener.onToggleSoftKeyboard(isVisible);
        }
    }
}
