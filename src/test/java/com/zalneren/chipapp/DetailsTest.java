/*
 * Opens transaction details from Home rows and from the Completed-payments list, and checks the
 * labels, amounts and empty states they show. Most tests first change a transaction, account or
 * preference in the stub store or app prefs, then drive the screens so the app fetches the changed
 * data. openRow uses find to locate a visible label, climbs to its list item, taps it and returns
 * the PaidActivity it starts. Other tests cover the empty Completed list and three cases where the
 * detail fetch gives nothing: an unknown id, a closed screen and a missing connection.
 */
package com.zalneren.chipapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalneren.chipapp.stub.Store;
import com.zalneren.chipapp.utilities.PrefData;
import com.zalneren.chipapp.utilities.Utils;
import com.zalneren.chipapp.view.activities.CompletePaymentActivity;
import com.zalneren.chipapp.view.activities.HomeActivity;
import com.zalneren.chipapp.view.activities.PaidActivity;

import java.math.BigDecimal;

import org.junit.Test;

/** Transaction detail (from a home row or a Completed-payments row) and the Completed-payments list. */
public class DetailsTest extends AppRun {
    private static final String ANA = "+5997001234";

    /** Ana signs in; she has no PIN yet, so Home opens without the app lock. */
    private HomeActivity home() {
        signIn("7001234", "secret123");
        return start(HomeActivity.class);
    }

    private Store.Txn txn(String transId) {
        // Finds a seed transaction by its transaction id so a test can change it in place before
        // the app fetches it. An id with no match fails the test with that id as the message.
        for (Store.Txn t : server.store().transactions(ANA)) {
            if (t.transId.equals(transId)) {
                return t;
            }
        }
        throw new AssertionError(transId);
    }

    private static View find(View view, String text) {
        // A depth-first search that returns the first visible TextView containing the text. Hidden
        // views are skipped, so only what the user can see matches.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the list row showing the text and opens the screen it starts. */
    private PaidActivity openRow(Activity list, String text) {
        waitForText(list, text);
        View row = find(list.getWindow().getDecorView(), text);
        // Climbs from the label to the list item, the view right under the RecyclerView, because
        // the item carries the click listener. The label must therefore sit inside a RecyclerView
        // row.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        return (PaidActivity) next(list);
    }

    /** Ana's Completed-payments list, opened from the drawer of Home. */
    private CompletePaymentActivity completedPayments() {
        HomeActivity home = home();
        // Waits until Home has stored the balance in preferences before opening the drawer item.
        waitUntil("the balance", () -> !PrefData.getStringPrefs(context(), "BAL", "").isEmpty());
        click(home, R.id.complete_layout);
        return (CompletePaymentActivity) next(home);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void homeRowShowsPaymentWithCommission() {
        // Set before Home loads, so the detail fetch returns the commission and the shown total
        // includes it.
        txn("TXN0000108").commissionAmount = new BigDecimal("0.50");
        PaidActivity paid = openRow(home(), "Paid to : Kas Store");
        waitForText(paid, "NAf 60.50");
        assertEquals("Paid to", text(paid, R.id.paid_type));
        assertEquals("Kas Store", text(paid, R.id.recevier_name));
        assertEquals("2024-05-09", text(paid, R.id.date_txt));
        assertEquals("13:10:00", text(paid, R.id.date));
        assertEquals("TXN0000108", text(paid, R.id.trans_id));
        assertEquals("Groceries", text(paid, R.id.email_txt));
    }

    @Test
    public void eachTypeHasItsLabel() {
        HomeActivity home = home();
        // Each entry holds the Home row text, the label expected on the detail, and the amount to
        // wait for before reading that label.
        String[][] rows = {
                {"Received from : Ben Rojer", "Received from", "NAf 40.00"},
                {"Added Money to wallet", "Money added to your wallet", "NAf 200.00"},
                {"Money has been refunded", "Money has been refunded to your wallet", "NAf 15.00"},
                {"Funds have been deducted", "Funds have been  deducted from your wallet", "NAf 10.00"},
        };
        for (String[] row : rows) {
            PaidActivity paid = openRow(home, row[0]);
            waitForText(paid, row[2]);
            assertEquals(row[1], text(paid, R.id.paid_type));
        }
        PaidActivity topUp = openRow(home, "Funds have been added");
        // The counter top-up is recognised by its note text rather than an amount.
        waitForText(topUp, "Top-up at the counter");
        assertEquals("Funds have been added to your wallet", text(topUp, R.id.paid_type));
    }

    @Test
    public void pendingRequestRowShowsTheRequest() {
        // Set before Home starts, so Home lists pending requests instead of transactions.
        PrefData.setStringPrefs(context(), "FILTER_TYPE", "Request");
        PaidActivity paid = openRow(home(), "Request from Ben Rojer");
        assertEquals("Request", text(paid, R.id.paid_type));
        assertEquals("NAf 20.00", text(paid, R.id.amount));
        assertEquals("Ben Rojer", text(paid, R.id.recevier_name));
        assertEquals("Movie night", text(paid, R.id.email_txt));
        assertEquals("2024-05-11", text(paid, R.id.date_txt));
    }

    @Test
    public void completedPaymentsListAndOpenRow() {
        // Changing the type makes this entry show as a refund in the Completed list.
        txn("TXN0000107").type = "account_trans";
        CompletePaymentActivity completed = completedPayments();

        PaidActivity paid = openRow(completed, "Money has been refunded to your wallet");
        RecyclerView list = completed.findViewById(R.id.complete_pay_recycler);
        // The list holds seven entries. The count is read after the row was opened, so it reflects
        // the fully loaded list.
        assertEquals(7, list.getAdapter().getItemCount());
        waitForText(paid, "NAf 15.00");
        assertEquals("Money has been refunded to your wallet", text(paid, R.id.paid_type));
        // Opening the list records how many completed entries the server now counts as seen.
        assertEquals(8, server.store().account(ANA).seenCompleted);
    }

    @Test
    public void recycledCompletedRowKeepsNothingOfTheRowBefore() {
        // Kas Store topped Ana's wallet up at its counter: the top-up is the store's, the money Ana's.
        txn("TXN0000107").userId = "2";
        CompletePaymentActivity completed = completedPayments();
        waitForText(completed, "Paid to : Kas Store");

        // Binds the second entry into the first row's view. The empty title, the "+" amount and
        // the missing click listener show that the adapter resets each field instead of keeping
        // the first entry's values.
        View row = bindIntoRow(completed, R.id.complete_pay_recycler, 0, 1);
        assertEquals("", ((TextView) row.findViewById(R.id.title_type_user)).getText().toString());
        assertEquals("+NAf 30.00", ((TextView) row.findViewById(R.id.amount_homerecent)).getText().toString());
        assertFalse(row.hasOnClickListeners());
    }

    @Test
    public void noCompletedPaymentsShowsTheEmptyView() {
        HomeActivity home = home();
        // Moves every transaction to another user and receiver after Home has loaded, so the
        // Completed list fetched next has nothing for the signed-in user.
        for (Store.Txn t : server.store().transactions(ANA)) {
            t.userId = "5";
            t.receiverId = "5";
        }
        click(home, R.id.complete_layout);
        Activity completed = next(home);
        waitUntil("the empty view", () -> completed.findViewById(R.id.no_complete).isShown());
        assertFalse(completed.findViewById(R.id.complete_pay_recycler).isShown());
    }

    @Test
    public void unknownTransactionLeavesTheDetailEmpty() {
        HomeActivity home = home();
        waitForText(home, "Paid to : Kas Store");
        // Changes the id after the Home rows were built. The row still holds the old id, so the
        // detail lookup finds no transaction.
        txn("TXN0000108").id = "999";
        PaidActivity paid = openRow(home, "Paid to : Kas Store");
        // The detail stays blank once the progress indicator is gone.
        waitUntil("the reply", () -> !Utils.isShowProgress());
        assertEquals("", text(paid, R.id.amount));
        assertEquals("", text(paid, R.id.trans_id));
    }

    @Test
    public void detailClosedBeforeItsReplyDropsIt() {
        // Gives the sender's account a profile image before Home loads.
        server.store().account("+5997002222").profileImage = "ben.png";
        HomeActivity home = home();
        waitForText(home, "Received from : Ben Rojer");
        // The server answers only once the screen is gone.
        synchronized (server.store()) {
            destroy(openRow(home, "Received from : Ben Rojer"));
        }
        // Passes if the app survives the late reply to a destroyed screen and its progress
        // indicator ends.
        waitUntil("the reply", () -> !Utils.isShowProgress());
    }

    @Test
    public void detailWithoutConnectionSaysSo() {
        HomeActivity home = home();
        waitForText(home, "Paid to : Kas Store");
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the detail shows the "please connect" text and fetches nothing,
        // so the amount stays blank.
        shadowOf(cm).setActiveNetworkInfo(null);
        PaidActivity paid = openRow(home, "Paid to : Kas Store");
        waitForText(paid, paid.getString(R.string.please_connected));
        assertEquals("", text(paid, R.id.amount));
    }
}
