/*
 * Checks the app-lock settings under Robolectric. The lock switch decides whether HomeActivity
 * hands off to GetPinActivity, updating the PIN changes the pin the store holds and the PIN that
 * unlocks, and the chosen lock type is kept in preferences under USER_APP_LOCK. Each test starts
 * its screens directly and reads the outcome from the store, the preferences, toasts or the
 * started intents.
 */
package com.zalneren.chipapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;

import com.zalneren.chipapp.utilities.PrefData;
import com.zalneren.chipapp.view.activities.HomeActivity;
import com.zalneren.chipapp.view.activities.SettingActivity;
import com.zalneren.chipapp.view.activities.pinRequest.ChoosePinSecurityActivity;
import com.zalneren.chipapp.view.activities.pinRequest.GetPinActivity;
import com.zalneren.chipapp.view.activities.pinRequest.UpdatePinActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppRun {

    @Test
    public void lockSwitchDecidesWhetherHomeAsksForThePin() {
        // Signs in as Ben, whose PIN before any update is "4321". With the switch off,
        // HomeActivity stays open and starts nothing. With it on, HomeActivity finishes itself and
        // opens GetPinActivity, where "4321" leads back to HomeActivity.
        signIn("7002222", "friend123");
        SettingActivity settings = start(SettingActivity.class);
        Switch lock = settings.findViewById(R.id.mSwitch);
        assertTrue(lock.isChecked());

        lock.performClick();
        HomeActivity home = start(HomeActivity.class);
        assertFalse(home.isFinishing());
        assertNull(shadowOf(home).getNextStartedActivity());

        lock.performClick();
        HomeActivity locked = start(HomeActivity.class);
        assertTrue(locked.isFinishing());
        Activity pin = next(locked);
        assertEquals(GetPinActivity.class, pin.getClass());
        enterPin(pin, "4321");
        assertEquals(HomeActivity.class, waitForNext(pin).getClass());
    }

    @Test
    public void updatedPinUnlocksFromThenOn() {
        signIn("7002222", "friend123");
        SettingActivity settings = start(SettingActivity.class);
        // The new PIN "9753" is saved in Ben's account. After that, GetPinActivity refuses "4321"
        // with the toast "Pin not match" and starts nothing, then accepts "9753".
        assertEquals(View.VISIBLE, settings.findViewById(R.id.updatePin).getVisibility());
        click(settings, R.id.updatePin);
        Activity update = next(settings);
        assertEquals(UpdatePinActivity.class, update.getClass());
        enterPin(update, "9753");
        assertEquals(HomeActivity.class, waitForNext(update).getClass());
        assertEquals("9753", server.store().account("+5997002222").pin);

        Activity unlock = start(GetPinActivity.class);
        enterPin(unlock, "4321");
        waitUntil("the refusal", () -> "Pin not match".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(unlock).getNextStartedActivity());
        enterPin(unlock, "9753");
        assertEquals(HomeActivity.class, waitForNext(unlock).getClass());
    }

    @Test
    public void chosenLockTypeIsStored() {
        Activity security = start(ChoosePinSecurityActivity.class);
        // The ic_verified tick marks the current choice, which starts at PIN. Choosing face stores
        // "face" at once. Choosing the device default is refused with a toast while
        // KeyguardManager reports an unsecured device. After both secure flags are set, it is
        // stored as "default" and the screen finishes.
        assertTrue(verified(security, R.id.mImgPin));
        click(security, R.id.mImgFace);
        assertEquals("face", PrefData.getStringPrefs(context(), "USER_APP_LOCK"));
        click(security, R.id.mTvUpdate);
        assertTrue(security.isFinishing());

        Activity again = start(ChoosePinSecurityActivity.class);
        assertTrue(verified(again, R.id.mImgFace));
        click(again, R.id.mImgDefault);
        click(again, R.id.mTvUpdate);
        assertEquals("Your Device has not default lock please select other option", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
        shadowOf((KeyguardManager) context().getSystemService(Context.KEYGUARD_SERVICE)).setIsDeviceSecure(true);
        shadowOf((KeyguardManager) context().getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(true);
        click(again, R.id.mTvUpdate);
        assertTrue(again.isFinishing());
        assertEquals("default", PrefData.getStringPrefs(context(), "USER_APP_LOCK"));
    }

    /**
     * Compares the resource id the ImageView's drawable was created from, as recorded by
     * Robolectric, with R.drawable.ic_verified.
     */
    private static boolean verified(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId() == R.drawable.ic_verified;
    }
}
