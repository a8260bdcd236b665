/*
 * Drives the home screen under Robolectric against the app's server store. It checks the balance,
 * the recent-transactions list and its filter, the side drawer, the account-status alerts and
 * logout. Each test logs in through home(...), waits for the list with waitForRows, then acts by
 * clicks and dialogs and checks the screen, the server store or the stored preferences. The
 * private helpers turn views into comparable values: rows lays the RecyclerView out by hand and
 * joins each row's texts, filter picks an entry from the filter sheet, frames advances time so the
 * drawer animation completes, and alertSays reads the newest alert.
 */
package com.zalneren.chipapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.zalneren.chipapp.utilities.PrefData;
import com.zalneren.chipapp.view.activities.AddCardActivity;
import com.zalneren.chipapp.view.activities.CashOutList;
import com.zalneren.chipapp.view.activities.CompletePaymentActivity;
import com.zalneren.chipapp.view.activities.HelpActivity;
import com.zalneren.chipapp.view.activities.HomeActivity;
import com.zalneren.chipapp.view.activities.LoginActivity;
import com.zalneren.chipapp.view.activities.PendingRequestActivity;
import com.zalneren.chipapp.view.activities.ProfileActivity;
import com.zalneren.chipapp.view.activities.QrCodeActivity;
import com.zalneren.chipapp.view.activities.SettingActivity;
import com.zalneren.chipapp.view.activities.TransferToBankActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class HomeTest extends AppRun {

    /**
     * Reads a view's current text by id; the cast throws if the id names a view that is not a
     * TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The title, amount and date of each row the home list shows. */
    private List<String> rows(Activity home) {
        // Nothing lays the list out on its own here, so it is measured at a fixed 1080-pixel width
        // with unbounded height and then laid out at the measured height. The unbounded height
        // gives the layout manager room to create a child for each item, so getChildCount reflects
        // the list's items rather than what fits on a screen.
        RecyclerView list = home.findViewById(R.id.home_recent_recycler);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Each entry joins title, amount and date with " | ", e.g. a payment row reads "Paid
            // to : <name> | -NAf 60.00 | <date>"; tests compare exact strings, so the double space
            // left by an empty part of some titles matters.
            rows.add(((TextView) row.findViewById(R.id.title_type_user)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.amount_homerecent)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.date_home)).getText());
        }
        return rows;
    }

    /**
     * Passes once an adapter is attached or the empty-list text is visible, so it also returns for
     * an account with nothing to show.
     */
    private void waitForRows(Activity home) {
        waitUntil("the recent list", () -> {
            RecyclerView list = home.findViewById(R.id.home_recent_recycler);
            return list.getAdapter() != null || home.findViewById(R.id.no_recent_tran).getVisibility() == View.VISIBLE;
        });
    }

    /**
     * Opens the filter bottom sheet, clicks the chosen entry inside it, drains the looper and
     * checks that the sheet closed itself; getLatestDialog returns this sheet because the click
     * has just opened it.
     */
    private void filter(Activity home, int row) {
        click(home, R.id.recent_btn);
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        sheet.findViewById(row).performClick();
        idle();
        assertFalse(sheet.isShowing());
    }

    /** Draws the screen frame by frame for a second, as the host does while the drawer slides. */
    private static void frames(Activity activity) {
        // Sixty 16 ms steps advance about 0.96 s of looper time, and drawing the decor view after
        // each step lets the animations progress as they would on screen. The bitmap takes the
        // decor view's current size, so the activity must already have a non-zero layout size or
        // createBitmap throws.
        View decor = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            decor.draw(canvas);
        }
    }

    /**
     * Returns false, rather than throwing, while no alert exists or the newest one has been
     * dismissed, which makes it usable as a polled waitUntil condition.
     */
    private static boolean alertSays(String start) {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        return alert != null && alert.isShowing() && shadowOf(alert).getMessage().toString().startsWith(start);
    }

    @Test
    public void homeShowsTheBalanceAndThisUsersTransactions() {
        // The account starts with a 500.00 balance and eight transactions of mixed kinds, and the
        // filter label starts at All.
        HomeActivity home = home("7001234", "secret123");
        waitForRows(home);

        assertEquals("500.00", text(home, R.id.balance_home));
        assertEquals("All", text(home, R.id.recent_TxtView));
        List<String> rows = rows(home);
        // Only some rows are checked by content; the count of eight pins down the rest of the
        // list.
        assertEquals(8, rows.size());
        assertTrue(rows.toString(), rows.contains("Paid to : Kas Store | -NAf 60.00 | 09-05-2024"));
        assertTrue(rows.toString(), rows.contains("Received from : Ben Rojer | +NAf 40.00 | 04-05-2024"));
        assertTrue(rows.toString(), rows.contains("Added Money to wallet  | +NAf 200.00 | 02-05-2024"));
        assertTrue(rows.toString(), rows.contains("Money has been refunded to your wallet  | +NAf 15.00 | 05-05-2024"));
        assertTrue(rows.toString(), rows.contains("Funds have been deducted from your wallet | -NAf 10.00 | 07-05-2024"));
    }

    @Test
    public void filterReloadsTheListAndIsRemembered() {
        HomeActivity home = home("7001234", "secret123");
        waitForRows(home);

        // Choosing Paid reloads the list with three rows; the count is polled because the reload
        // finishes after the click returns.
        filter(home, R.id.paid_Layout);
        waitUntil("the paid list", () -> rows(home).size() == 3);
        assertEquals("Paid", text(home, R.id.recent_TxtView));
        assertTrue(rows(home).contains("Paid to : Ben Rojer | -NAf 25.00 | 03-05-2024"));
        // Home resumes, back from another screen, and reloads the list with the chosen filter.
        RecyclerView list = home.findViewById(R.id.home_recent_recycler);
        // The current adapter is kept so that the reload on resume can be detected by identity: a
        // different adapter instance means the list was rebuilt, and the label must still read
        // Paid.
        RecyclerView.Adapter<?> paid = list.getAdapter();
        returnTo(home);
        waitUntil("the list reloaded", () -> list.getAdapter() != paid);
        assertEquals("Paid", text(home, R.id.recent_TxtView));
        assertEquals(3, rows(home).size());

        // The Request filter shows a single row whose title has no colon and whose amount has no
        // sign.
        filter(home, R.id.request_layout);
        waitUntil("the request list", () -> rows(home).size() == 1);
        assertEquals("Request from Ben Rojer | NAf 20.00 | 11-05-2024", rows(home).get(0));

        // A new HomeActivity started from the same intent still shows Request, so the chosen
        // filter outlives the activity instance.
        HomeActivity again = start(HomeActivity.class, home.getIntent());
        waitForRows(again);
        assertEquals("Request", text(again, R.id.recent_TxtView));
        assertEquals(1, rows(again).size());
    }

    @Test
    public void recycledRowKeepsNothingOfTheRowBefore() {
        // Kas Store topped Ana's wallet up at its counter: the top-up is the store's, the money Ana's.
        server.store().transactions("+5997001234").stream().filter(t -> t.id.equals("7")).findFirst().get().userId = "2";
        HomeActivity home = home("7001234", "secret123");
        waitForRows(home);
        assertEquals("Paid to : Kas Store | -NAf 60.00 | 09-05-2024", rows(home).get(0));

        // The view that showed row 0 is reused for the item at position 1. That item has an empty
        // title and +NAf 30.00, and row 0's title and click listener must not carry over.
        View row = bindIntoRow(home, R.id.home_recent_recycler, 0, 1);
        assertEquals("", ((TextView) row.findViewById(R.id.title_type_user)).getText().toString());
        assertEquals("+NAf 30.00", ((TextView) row.findViewById(R.id.amount_homerecent)).getText().toString());
        assertFalse(row.hasOnClickListeners());
    }

    @Test
    public void emptyFilterShowsNoTransactions() {
        // The merchant account has no payments of its own, so the Paid filter hides the list and
        // shows an empty-state text that names the filter.
        HomeActivity home = home("7005678", "merchant123");
        waitForRows(home);

        filter(home, R.id.paid_Layout);
        waitUntil("the empty text", () -> home.findViewById(R.id.no_recent_tran).getVisibility() == View.VISIBLE);
        assertEquals("No Paid Transactions", text(home, R.id.recent_Txt));
        assertEquals(View.GONE, home.findViewById(R.id.home_recent_recycler).getVisibility());
    }

    @Test
    public void drawerShowsTheAccountAndOpensEachScreen() {
        HomeActivity home = home("7001234", "secret123");
        waitForRows(home);
        // The drawer slides in with an animation, so frames advances time and draws before
        // isDrawerOpen is checked.
        click(home, R.id.drawer_img);
        frames(home);
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        assertTrue(drawer.isDrawerOpen(Gravity.START));

        assertEquals("Ana Martis", text(home, R.id.drwaerUsername));
        assertEquals("user@example.com", text(home, R.id.drwaerUseremail));
        assertEquals("NAf 500.00", text(home, R.id.drawerBalance));
        // One pending request, and eight completed transactions matching the eight rows on the
        // home list.
        assertEquals("1", text(home, R.id.tv_count));
        assertEquals("8", text(home, R.id.tv_count_complete));

        // Menu items are found under the profile item's parent, so each id is searched only within
        // the drawer's menu container.
        View menu = (View) home.findViewById(R.id.profile_layout).getParent();
        int[] items = {R.id.profile_layout, R.id.help_layout, R.id.add_bank_layout, R.id.setting_layout,
                R.id.qr_code_layout, R.id.complete_layout, R.id.pending_request_layout, R.id.transfer_to_bank,
                R.id.cashout};
        Class<?>[] screens = {ProfileActivity.class, HelpActivity.class, AddCardActivity.class, SettingActivity.class,
                QrCodeActivity.class, CompletePaymentActivity.class, PendingRequestActivity.class,
                TransferToBankActivity.class, CashOutList.class};
        // items and screens are parallel arrays: the click on items[i] must start exactly
        // screens[i].
        for (int i = 0; i < items.length; i++) {
            menu.findViewById(items[i]).performClick();
            idle();
            Activity screen = next(home);
            assertEquals(screens[i], screen.getClass());
        }

        // The Home entry closes the drawer and starts no activity.
        menu.findViewById(R.id.home_layout).performClick();
        frames(home);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void heldAccountGetsTheAlertAndItsOkLogsOut() {
        // This login belongs to an account on hold; its alert appears after login with no further
        // action.
        HomeActivity home = home("7003333", "hold1234");
        waitUntil("the hold alert", () -> alertSays("Your account has been held by admin for verification."));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();

        // Confirming the hold alert ends the session: the login screen opens and the stored UserID
        // is cleared.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity login = waitForNext(home);
        assertTrue(login instanceof LoginActivity);
        assertEquals("", PrefData.getStringPrefs(context(), "UserID", ""));
    }

    @Test
    public void deletedAccountGetsTheRemovalAlert() {
        // A removed account gets its own message, distinct from the hold one; only the alert is
        // checked.
        home("7004444", "gone1234");
        waitUntil("the removal alert", () -> alertSays("Sorry, Your account has been removed due to policy violation."));
    }

    @Test
    public void logoutTellsTheServerAndShowsLogin() {
        HomeActivity home = home("7002222", "friend123");
        waitForRows(home);
        // The device token set at login must be present first, so that its clearing to null after
        // logout shows the server was told.
        assertTrue(server.store().account("+5997002222").deviceToken != null);

        click(home, R.id.logout_layout);
        Activity login = waitForNext(home);

        assertTrue(login instanceof LoginActivity);
        assertNull(server.store().account("+5997002222").deviceToken);
        assertFalse(PrefData.getBooleanPrefs(context(), "is_login", false));
        assertEquals("", PrefData.getStringPrefs(context(), "UserID", ""));
        assertTrue(home.isFinishing());
    }
}
