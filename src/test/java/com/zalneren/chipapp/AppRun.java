package com.zalneren.chipapp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalneren.chipapp.stub.WalletServer;
import com.zalneren.chipapp.utilities.PrefData;
import com.zalneren.chipapp.view.activities.HomeActivity;
import com.zalneren.chipapp.view.activities.LoginActivity;

import java.util.HashMap;
import java.util.Map;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** What the tests share: the in-process stand-in server, and running the app's screens as the host does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppRun {
    protected WalletServer server;
    private final Map<Activity, ActivityController<?>> screens = new HashMap<>();

    @Before
    public void startServer() {
        server = WalletServer.shared();
        server.reset();
    }

    protected Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(context(), screen));
    }

    protected <T extends Activity> T start(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.put(controller.get(), controller);
        idle();
        return controller.get();
    }

    /** Brings a screen back to the front, as the host does when the screen it opened closes. */
    protected void returnTo(Activity activity) {
        screens.get(activity).pause().stop().restart().resume();
        idle();
    }

    /** Closes the screen for good, as the host does once it is finished. */
    protected void destroy(Activity activity) {
        screens.remove(activity).pause().stop().destroy();
        idle();
    }

    /**
     * Closes every screen the test left open, so that nothing of it (the ads timer of the top-up
     * screen, a layout pass) runs on into the next test.
     */
    @After
    public void closeScreens() {
        for (ActivityController<?> screen : screens.values()) {
            screen.pause().stop().destroy();
        }
        screens.clear();
    }

    /** Opens the screen that the activity started last, as the host would. */
    protected Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
        try {
            return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Logs in through LoginActivity (the country picker starts on +599) and returns the screen it opens:
     * GetPinActivity when the account has no PIN yet, else HomeActivity (not yet opened, so that a test
     * may change what the login stored first).
     */
    protected Intent signIn(String localNumber, String password) {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.mobile_login, localNumber);
        type(login, R.id.password_login, password);
        click(login, R.id.logo_btn);
        waitUntil("the screen after login", () -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    /**
     * Logs in and opens Home as GetPinActivity opens it once the PIN is passed, then waits until
     * Home has loaded the balance (the "BAL" preference the cash-out screens read).
     */
    protected HomeActivity home(String localNumber, String password) {
        signIn(localNumber, password);
        HomeActivity home = start(HomeActivity.class, new Intent(context(), HomeActivity.class).putExtra("isPin", true));
        waitUntil("the balance on Home", () -> !PrefData.getStringPrefs(context(), "BAL", "").isEmpty());
        return home;
    }

    /** The laid-out row of a list on the screen (null while it is not shown). */
    protected static View row(Activity activity, int list, int position) {
        RecyclerView recycler = activity.findViewById(list);
        return recycler.getLayoutManager().findViewByPosition(position);
    }

    /** How many rows the list's adapter holds (0 while it has none). */
    protected static int rows(Activity activity, int list) {
        RecyclerView recycler = activity.findViewById(list);
        return recycler.getAdapter() == null ? 0 : recycler.getAdapter().getItemCount();
    }

    /**
     * Binds the row at the position into the holder that shows the row at shown, as the list does
     * when it recycles that holder for another row, and returns the holder's view.
     */
    @SuppressWarnings("unchecked")
    protected static View bindIntoRow(Activity activity, int list, int shown, int position) {
        RecyclerView recycler = activity.findViewById(list);
        RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(shown);
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) recycler.getAdapter()).bindViewHolder(holder, position);
        return holder.itemView;
    }

    /**
     * As on a phone with an accessibility service on, message bars (Snackbar) show and hide without
     * animation: a bar shown while another is on screen otherwise waits for that one's hide
     * animation, which made the wait for the next message time out now and then. Set for every test.
     */
    @Before
    public void messageBarsWithoutAnimation() {
        AccessibilityManager services = (AccessibilityManager) context().getSystemService(Context.ACCESSIBILITY_SERVICE);
        shadowOf(services).setEnabledAccessibilityServiceList(Collections.singletonList(new AccessibilityServiceInfo()));
    }

    /** Taps the digits on the PIN keypad (GetPinActivity, UpdatePinActivity). */
    protected void enterPin(Activity pinScreen, String pin) {
        int[] keys = {R.id.mRlZero, R.id.mRlOne, R.id.mRlSecond, R.id.mRlThird, R.id.mRlFourth, R.id.mRlFive,
                R.id.mRlSix, R.id.mRlSeven, R.id.mRlEight, R.id.mRlNine};
        for (char digit : pin.toCharArray()) {
            click(pinScreen, keys[digit - '0']);
        }
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper, where the server's replies arrive, until the condition holds (10 s at most). */
    protected void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the activity starts another screen and opens it. */
    protected Activity waitForNext(Activity from) {
        waitUntil("a screen after " + from.getClass().getSimpleName(),
                () -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from);
    }

    /** Waits until some view of the activity (a snackbar included) shows the text. */
    protected void waitForText(Activity activity, String text) {
        waitUntil("\"" + text + "\" on " + activity.getClass().getSimpleName(),
                () -> shows(activity.getWindow().getDecorView(), text));
    }

    protected static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The row on screen of the activity's list that shows the text, or null. */
    protected static View row(Activity activity, int list, String text) {
        ViewGroup rows = activity.findViewById(list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (shows(rows.getChildAt(i), text)) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    /** Lets time pass (a list may scroll itself after loading) until a row of the list shows the text. */
    protected View waitForRow(Activity activity, int list, String text) {
        waitUntil("a row \"" + text + "\"", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return row(activity, list, text) != null;
        });
        return row(activity, list, text);
    }

    /** A view of the dialog showing last, or null when none shows. */
    protected static <T extends View> T dialogView(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null : dialog.findViewById(id);
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }
}
