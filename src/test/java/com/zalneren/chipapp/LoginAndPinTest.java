/*
 * Covers login from the first screen and the four-digit app PIN that guards Home. signIn returns
 * the intent that login started; tests either inspect it or pass it to start, so the next screen
 * gets the same extras. The stored preferences show what login keeps about the account. tapPin
 * clicks keypad cells in order, and the PIN screen acts after the fourth one.
 */
package com.zalneren.chipapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.zalneren.chipapp.utilities.PrefData;
import com.zalneren.chipapp.view.activities.FirstActivity;
import com.zalneren.chipapp.view.activities.HomeActivity;
import com.zalneren.chipapp.view.activities.LoginActivity;
import com.zalneren.chipapp.view.activities.pinRequest.GetPinActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginAndPinTest extends AppRun {

    /**
     * Keys are view ids of keypad cells, not digits: tapping One, Third, Five and Seven stores the
     * pin 1357, so mRlThird stands for 3.
     */
    private void tapPin(Activity pin, int... keys) {
        for (int key : keys) {
            click(pin, key);
        }
    }

    @Test
    public void firstLoginStoresTheAccountAndAsksForAPin() {
        Activity first = start(FirstActivity.class);
        click(first, R.id.login);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        // This account has no PIN yet, so login leads to GetPinActivity and stores IS_PIN_ON_OFF
        // as false; the seven digits typed are stored as the full international number.
        Intent next = signIn("7001234", "secret123");

        assertEquals(GetPinActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(PrefData.getBooleanPrefs(context(), "is_login", false));
        assertEquals("1", PrefData.getStringPrefs(context(), "UserID", ""));
        assertEquals("+5997001234", PrefData.getStringPrefs(context(), "MOBILE", ""));
        assertEquals("Ana", PrefData.getStringPrefs(context(), "Name", ""));
        assertEquals("user@example.com", PrefData.getStringPrefs(context(), "Email", ""));
        assertEquals("3", PrefData.getStringPrefs(context(), "ROLE", ""));
        // The QR value is the prefix CHIPQR followed by the stored mobile without its plus sign,
        // the form that PayTest scans.
        assertEquals("CHIPQR5997001234", PrefData.getStringPrefs(context(), "QrCode", ""));
        assertFalse(PrefData.getBooleanPrefs(context(), "IS_PIN_ON_OFF", true));
    }

    @Test
    public void accountWithAPinGoesHomeLocked() {
        // An account that already has a PIN goes straight to Home with IS_PIN_ON_OFF stored as
        // true.
        Intent next = signIn("7002222", "friend123");

        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(PrefData.getBooleanPrefs(context(), "IS_PIN_ON_OFF", false));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.mobile_login, "7001234");
        type(login, R.id.password_login, "wrong");
        click(login, R.id.logo_btn);

        waitForText(login, "Invalid mobile number or password.");
        // A refused login must leave is_login unset.
        assertFalse(PrefData.getBooleanPrefs(context(), "is_login", false));
    }

    @Test
    public void newPinIsStoredAndOpensHome() {
        // The login intent's extras make the PIN screen open in create mode rather than unlock
        // mode.
        Activity pin = start(GetPinActivity.class, signIn("7001234", "secret123"));
        assertEquals("Create A Pincode", ((TextView) pin.findViewById(R.id.mTvShowText)).getText().toString());

        tapPin(pin, R.id.mRlOne, R.id.mRlThird, R.id.mRlFive, R.id.mRlSeven);

        Activity home = waitForNext(pin);
        assertTrue(home instanceof HomeActivity);
        assertEquals("1357", server.store().account("+5997001234").pin);
        assertTrue(PrefData.getBooleanPrefs(context(), "IS_PIN_ON_OFF", false));
    }

    @Test
    public void lockedHomeAsksForThePin() {
        // Home started from the locked account's login intent opens the PIN screen at once, in
        // unlock mode.
        Activity home = start(HomeActivity.class, signIn("7002222", "friend123"));
        Activity pin = next(home);
        assertTrue(pin instanceof GetPinActivity);
        assertEquals("Unlock Chip", ((TextView) pin.findViewById(R.id.mTvShowText)).getText().toString());

        // A wrong PIN is refused by toast and the digit boxes are emptied, so the next four taps
        // start a fresh attempt.
        tapPin(pin, R.id.mRlOne, R.id.mRlOne, R.id.mRlOne, R.id.mRlOne);
        waitUntil("the refusal", () -> "Pin not match".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", ((TextView) pin.findViewById(R.id.mTvOne)).getText().toString());
        assertEquals("", ((TextView) pin.findViewById(R.id.mTvFour)).getText().toString());

        // Four, three, two, one is this account's PIN; success starts Home with the isPin extra
        // set to true.
        tapPin(pin, R.id.mRlFourth, R.id.mRlThird, R.id.mRlSecond, R.id.mRlOne);
        waitUntil("home after the pin", () -> shadowOf(pin).peekNextStartedActivity() != null);
        Intent unlocked = shadowOf(pin).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), unlocked.getComponent().getClassName());
        assertTrue(unlocked.getBooleanExtra("isPin", false));
    }
}
