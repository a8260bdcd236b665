/*
 * Checks where the app goes on launch and the login form's empty-field messages. afterSplash
 * starts the splash screen, advances the main looper three seconds and returns the class name of
 * the activity it started. With is_login unset that is FirstActivity, and with is_login true it is
 * HomeActivity.
 */
package com.zalneren.chipapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.zalneren.chipapp.utilities.PrefData;
import com.zalneren.chipapp.view.activities.FirstActivity;
import com.zalneren.chipapp.view.activities.HomeActivity;
import com.zalneren.chipapp.view.activities.LoginActivity;
import com.zalneren.chipapp.view.activities.SplashActivity;

import java.time.Duration;

import org.junit.Test;

public class LaunchTest extends AppRun {

    /**
     * If the splash has started nothing within three seconds, getNextStartedActivity returns null
     * and getComponent throws.
     */
    private String afterSplash() {
        Activity splash = start(SplashActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    @Test
    public void newUserLandsOnFirstScreen() {
        assertEquals(FirstActivity.class.getName(), afterSplash());
    }

    @Test
    public void loggedInUserGoesHome() {
        PrefData.setBooleanPrefs(context(), "is_login", true);
        assertEquals(HomeActivity.class.getName(), afterSplash());
    }

    @Test
    public void loginAsksForEmptyFields() {
        LoginActivity login = start(LoginActivity.class);
        // With both fields empty the mobile number is asked for first; once it is typed, the
        // password is asked for.
        click(login, R.id.logo_btn);
        waitForText(login, login.getString(R.string.fill_mobile));

        type(login, R.id.mobile_login, "7001234");
        click(login, R.id.logo_btn);
        waitForText(login, login.getString(R.string.fill_pass));
    }
}
