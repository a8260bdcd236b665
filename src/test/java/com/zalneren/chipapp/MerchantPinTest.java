/*
 * Tests the six-digit merchant PIN that stands before a merchant's Pay and Cash out. On Home, each
 * of the two buttons opens MerchantTransactionActivity first. Its label says whether a PIN is
 * created or entered, depending on whether the server store holds one for the merchant. Submitting
 * a new or correct PIN through the OTP field starts the target screen, and waitForScreen polls
 * until that start happens.
 */
package com.zalneren.chipapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.zalneren.chipapp.view.activities.CashOutNewActivity;
import com.zalneren.chipapp.view.activities.HomeActivity;
import com.zalneren.chipapp.view.activities.PayActivity;
import com.zalneren.chipapp.view.activities.pinRequest.MerchantTransactionActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A merchant's Pay and Cash out go through the 6-digit merchant PIN. */
public class MerchantPinTest extends AppRun {

    /**
     * The key under which the server store holds the merchant account.
     */
    private static final String MERCHANT = "+5997005678";

    private void waitForScreen(Activity from) {
        waitUntil("a screen after the PIN", () -> shadowOf(from).peekNextStartedActivity() != null);
    }

    @Test
    public void firstPayCreatesThePin() {
        // Pay uses the camera and the contacts, so both permissions are granted before the screen
        // that follows the PIN is started.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_CONTACTS);
        HomeActivity home = home("7005678", "merchant123");
        click(home, R.id.pay_home);
        MerchantTransactionActivity pin = (MerchantTransactionActivity) next(home);
        assertEquals("Create a 6-digit PIN", ((TextView) pin.findViewById(R.id.tvAddPin)).getText().toString());
        type(pin, R.id.otp_view, "135790");
        click(pin, R.id.mTvSubmitOtp);
        waitForScreen(pin);
        assertEquals("135790", server.store().account(MERCHANT).merchantPin);
        Intent pay = shadowOf(pin).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        // Pay receives an amount extra with two decimals, 1000.00 for this account.
        assertEquals("1000.00", pay.getStringExtra("amount"));
    }

    @Test
    public void cashOutChecksThePin() {
        // Putting a PIN on the account before login makes the screen open in enter mode rather
        // than create mode.
        server.store().account(MERCHANT).merchantPin = "135790";
        HomeActivity home = home("7005678", "merchant123");
        click(home, R.id.cashout);
        MerchantTransactionActivity pin = (MerchantTransactionActivity) next(home);
        assertEquals("Enter a 6-digit PIN", ((TextView) pin.findViewById(R.id.tvAddPin)).getText().toString());

        // 135791 differs from the stored PIN in its last digit; the refusal is a toast and no
        // screen starts, so the field can be typed and submitted again.
        type(pin, R.id.otp_view, "135791");
        click(pin, R.id.mTvSubmitOtp);
        waitUntil("the refusal", () -> "Wrong PIN. Please try again".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(pin).getNextStartedActivity());

        type(pin, R.id.otp_view, "135790");
        click(pin, R.id.mTvSubmitOtp);
        waitForScreen(pin);
        assertEquals(CashOutNewActivity.class.getName(),
                shadowOf(pin).getNextStartedActivity().getComponent().getClassName());
    }
}
