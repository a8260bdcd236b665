package com.zalneren.chipapp.view.widgets;

import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;

/**
 * Base of the inner screens: the layout set with setContentView sits in a SwipeBackLayout, so a
 * drag from the chosen edge closes the screen.
 */
public class SwipeBackActivity extends AppCompatActivity {
    private SwipeBackLayout swipeBackLayout;

    @Override
    public void setContentView(int layoutResID) {
        swipeBackLayout = new SwipeBackLayout(this);
        View content = LayoutInflater.from(this).inflate(layoutResID, swipeBackLayout, false);
        swipeBackLayout.addView(content);
        super.setContentView(swipeBackLayout);
    }

    /**
     * Called after setContentView.
     */
    public void setDragEdge(SwipeBackLayout.DragEdge dragEdge) {
        swipeBackLayout.setDragEdge(dragEdge);
    }

    public void setEnableSwipe(boolean enableSwipe) {
        swipeBackLayout.setEnableSwipe(enableSwipe);
    }

    public void showSnackBar(String message) {
        Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show();
    }
}
