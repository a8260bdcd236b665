package com.zalneren.chipapp.view.activities;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;

/**
 * Base of the login, sign-up and home screens: a short message bar on the screen's content, and
 * the app-lock hook a screen overrides when it must ask for the PIN.
 */
public class BaseActivity extends AppCompatActivity {

    public void showSnackBar(String message) {
        Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Nothing to lock by default; HomeActivity overrides it to send the user to the PIN screen.
     */
    void addLock() {
    }
}
