/*
 * Exercises both cash-out screens for a user and for a merchant, and checks the request the stub
 * server records and the balance it leaves. On the newer screen, a bank row or card row is picked,
 * an amount is typed, the "Attention" dialog is confirmed, and the test waits for the "Request
 * Successfully" dialog. The older screen has its own form inside each saved row and returns to
 * Home instead. Worked fees follow from the assertions: on the newer screen, 20 leaves 17.50 and
 * 30 leaves 27.50. On the older screen, 25 leaves 23.00. The history list and the paid cash-out
 * detail are checked too, including amounts with a thousands separator and missing fields.
 */
package com.zalneren.chipapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zalneren.chipapp.controller.RetroClient;
import com.zalneren.chipapp.model.Cashout;
import com.zalneren.chipapp.stub.Store;
import com.zalneren.chipapp.utilities.PrefData;
import com.zalneren.chipapp.view.activities.CashOutActivity;
import com.zalneren.chipapp.view.activities.CashOutList;
import com.zalneren.chipapp.view.activities.CashOutNewActivity;
import com.zalneren.chipapp.view.activities.HomeActivity;
import com.zalneren.chipapp.view.activities.PaidCashOutActivity;
import com.zalneren.chipapp.view.activities.pinRequest.MerchantTransactionActivity;

import java.math.BigDecimal;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CashOutTest extends AppRun {

    /**
     * Store key for the user account that signs in with 7001234.
     */
    private static final String ANA = "+5997001234";
    /**
     * Store key for the merchant account that signs in with 7005678.
     */
    private static final String KAS = "+5997005678";

    /** Home's "Cash Out" button (the drawer holds another view with the same id). */
    private Activity cashOutFromHome(HomeActivity home) {
        // The search is limited to the content frame so it reaches the button on the home content.
        // A plain findViewById on the activity could return the drawer's view with the same id.
        home.findViewById(R.id.content_frame).findViewById(R.id.cashout).performClick();
        idle();
        return next(home);
    }

    private CashOutNewActivity userCashOut() {
        CashOutNewActivity cashOut = (CashOutNewActivity) cashOutFromHome(home("7001234", "secret123"));
        // Both saved lists must be loaded before a test acts, because which target is preselected
        // depends on the loaded data.
        waitUntil("the saved bank and card", () -> rows(cashOut, R.id.save_bank_list) == 1
                && rows(cashOut, R.id.save_card_recycler) == 1);
        return cashOut;
    }

    /** Answers the "Attention" dialog with yes. */
    private static void acceptAttention() {
        AlertDialog attention = ShadowAlertDialog.getLatestAlertDialog();
        // Checks the title first, so confirming some other dialog fails the test.
        assertEquals("Attention", shadowOf(attention).getTitle().toString());
        attention.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private void waitForSuccess() {
        waitUntil("\"Request Successfully\"", () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The dialog must be showing as well as existing, so a dialog left over from an
            // earlier step does not count.
            return dialog != null && dialog.isShowing() && shows(dialog.getWindow().getDecorView(), "Request Successfully");
        });
    }

    private static Store.CashOut last(List<Store.CashOut> cashOuts) {
        // The store appends requests, so the last element is the one this test just made.
        return cashOuts.get(cashOuts.size() - 1);
    }

    @Test
    public void userCashesOutToSavedBank() {
        CashOutNewActivity cashOut = userCashOut();
        // Tapping a row's root selects that bank as the target, overriding the card that is
        // otherwise preselected.
        row(cashOut, R.id.save_bank_list, 0).findViewById(R.id.root).performClick();
        idle();
        type(cashOut, R.id.amount, "20");
        click(cashOut, R.id.submit_save_bank);
        acceptAttention();
        waitForSuccess();

        // The user's balance was 500.00: 500.00 minus 20 is 480.00. The request records 17.50,
        // which is 20 less a 2.50 fee.
        assertEquals("480.00", server.store().balance(ANA));
        Store.CashOut request = last(server.store().cashOuts(ANA));
        assertEquals("Bank", request.medium);
        assertEquals("Pending", request.status);
        assertEquals("1234567890", request.bankNumber);
        assertEquals("17.50", request.actualAmount.toPlainString());
    }

    @Test
    public void userCashesOutToPreselectedCard() {
        // No row is tapped, so the request goes to the card that is preselected.
        CashOutNewActivity cashOut = userCashOut();
        type(cashOut, R.id.amount, "30");
        click(cashOut, R.id.submit_save_bank);
        acceptAttention();
        waitForSuccess();

        // 500.00 minus 30 is 470.00, and 30 less the same 2.50 fee gives 27.50.
        assertEquals("470.00", server.store().balance(ANA));
        Store.CashOut request = last(server.store().cashOuts(ANA));
        assertEquals("CreditCard", request.medium);
        assertEquals("Pending", request.status);
        assertEquals("4111111111111111", request.cardNumber);
        assertEquals("27.50", request.actualAmount.toPlainString());
    }

    @Test
    public void userWithNoStoredRolePaysTheUserFee() {
        home("7001234", "secret123");
        // Clears the stored role after Home has loaded, so the cash-out screen sees an empty role.
        // The 27.50 asserted below is the same figure as for a user.
        PrefData.setStringPrefs(context(), "ROLE", "");
        CashOutNewActivity cashOut = start(CashOutNewActivity.class);
        waitUntil("the saved card", () -> rows(cashOut, R.id.save_card_recycler) == 1);
        type(cashOut, R.id.amount, "30");
        click(cashOut, R.id.submit_save_bank);
        acceptAttention();
        waitForSuccess();
        assertEquals("27.50", last(server.store().cashOuts(ANA)).actualAmount.toPlainString());
    }

    @Test
    public void deletedBankOrCardIsNoLongerTheTarget() {
        CashOutNewActivity cashOut = userCashOut();
        // Selects the bank first, so the delete removes the current target.
        row(cashOut, R.id.save_bank_list, 0).findViewById(R.id.root).performClick();
        idle();
        row(cashOut, R.id.save_bank_list, 0).findViewById(R.id.img_delete).performClick();
        confirmDelete();
        waitUntil("the bank gone", () -> rows(cashOut, R.id.save_bank_list) == 0);
        // The saved card is still listed, yet the screen reports no target once the selected bank
        // is deleted.
        assertError(cashOut, "20", "Please add Card or Bank for cashout request");

        // A second card, chosen and then deleted: the first card is the target again.
        CardsAndBanksTest.addSecondCard(this, cashOut);
        // The second card's row must be laid out before it can be tapped.
        waitUntil("two cards laid out", () -> row(cashOut, R.id.save_card_recycler, 1) != null);
        row(cashOut, R.id.save_card_recycler, 1).findViewById(R.id.root).performClick();
        idle();
        row(cashOut, R.id.save_card_recycler, 1).findViewById(R.id.img_delete).performClick();
        confirmDelete();
        waitUntil("the card gone", () -> rows(cashOut, R.id.save_card_recycler) == 1);
        type(cashOut, R.id.amount, "30");
        click(cashOut, R.id.submit_save_bank);
        acceptAttention();
        waitForSuccess();
        // After the chosen second card is deleted, the request falls back to the seed card.
        assertEquals("4111111111111111", last(server.store().cashOuts(ANA)).cardNumber);
    }

    /** Taps "Yes" in the delete question (payalertdialog). */
    private void confirmDelete() {
        // Taps yes without checking the question. Only the delete dialogs are expected here.
        ShadowDialog.getLatestDialog().findViewById(R.id.yesLayout).performClick();
        idle();
    }

    @Test
    public void merchantPassesMerchantPinThenAmountChecks() {
        Activity pin = cashOutFromHome(home("7005678", "merchant123"));
        assertTrue(pin instanceof MerchantTransactionActivity);
        type(pin, R.id.otp_view, "246810");
        click(pin, R.id.mTvSubmitOtp);
        // Submitting the PIN on the merchant PIN screen starts the cash-out screen. The server
        // stores the entered PIN as the merchant PIN.
        CashOutNewActivity cashOut = (CashOutNewActivity) waitForNext(pin);
        assertEquals("246810", server.store().account(KAS).merchantPin);
        waitUntil("no saved card", () -> cashOut.findViewById(R.id.noCardAdded).isShown());

        click(cashOut, R.id.submit_save_bank);
        // An empty amount is checked before anything else, and the message is shown as text on the
        // screen rather than in an alert.
        waitForText(cashOut, "Fill amount");
        // The checks run in this order: balance, fee floor, then target. 2000 is more than the
        // merchant's 1000.00, and 4.99 and a bare "." both fall below the fee. 20 passes those
        // checks but finds no saved card or bank.
        assertError(cashOut, "2000", "You do not have a sufficient balance in your Chip wallet to cash out this amount");
        assertError(cashOut, "4.99", "Sorry, we are unable to execute your cash out. The requested amount is less than the cash out fee.");
        assertError(cashOut, ".", "Sorry, we are unable to execute your cash out. The requested amount is less than the cash out fee.");
        assertError(cashOut, "20", "Please add the card or bank for cashout request");
        // None of the refused attempts reached the server, so the merchant balance is unchanged.
        assertEquals("1000.00", server.store().balance(KAS));
    }

    private void assertError(Activity screen, String amount, String message) {
        type(screen, R.id.amount, amount);
        click(screen, R.id.submit_save_bank);
        // Reads the message of the newest alert, which this submit just opened.
        assertEquals(message, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Closes the alert so the next check starts with no alert open.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
    }

    @Test
    public void historyListsCashOutsAndOpensOne() {
        HomeActivity home = home("7001234", "secret123");
        // The drawer's cash-out entry is reached through the parent of the home layout, the
        // counterpart of cashOutFromHome's lookup.
        View drawer = (View) home.findViewById(R.id.home_layout).getParent();
        drawer.findViewById(R.id.cashout).performClick();
        idle();
        CashOutList history = (CashOutList) next(home);
        waitUntil("the cash-out rows", () -> rows(history, R.id.cashout_reycler) == 1);

        View row = row(history, R.id.cashout_reycler, 0);
        assertTrue(shows(row, "Money Transfer to bank : NAf 47.50"));
        // The row shows only this fragment of the saved bank's number.
        assertTrue(shows(row, "7890"));
        assertTrue(shows(row, "28-04-2024"));
        TextView status = row.findViewById(R.id.status);
        assertEquals("Confirmed", status.getText().toString());
        // A confirmed cash-out is coloured with the green resource.
        assertEquals(history.getResources().getColor(R.color.green), status.getCurrentTextColor());

        row.performClick();
        PaidCashOutActivity paid = (PaidCashOutActivity) next(history);
        assertEquals("NAf 47.50", ((TextView) paid.findViewById(R.id.amount)).getText().toString());
        assertEquals("TXN0000090", ((TextView) paid.findViewById(R.id.trans_id)).getText().toString());
        assertTrue(shows(paid.getWindow().getDecorView(), "Money Transfer to bank"));
    }

    private PaidCashOutActivity detail(Cashout cashOut) {
        // Starts the detail screen straight from an intent carrying the given Cashout under the
        // "data" extra, with no list involved.
        return start(PaidCashOutActivity.class, new Intent(context(), PaidCashOutActivity.class).putExtra("data", cashOut));
    }

    private static String amount(Activity detail) {
        return ((TextView) detail.findViewById(R.id.amount)).getText().toString();
    }

    @Test
    public void detailWithoutNetAmountOrWithGroupedAmount() {
        // 20.00 to a card and to a bank with no net amount given: 20.00 less the 1.50 fee.
        assertEquals("NAf 18.50", amount(detail(new Cashout("null", "TXN0000091", "1", "CreditCard", "Pending",
                "20.00", "1", "null", "2024-04-28 10:00:00", "4111111111111111", "0"))));
        assertEquals("NAf 18.50", amount(detail(new Cashout("", "TXN0000092", "1", "Bank", "Confirmed",
                "20.00", "null", "null", "2024-04-28 10:00:00", "1234567890", "0"))));
        // A failed cash-out of 1,250.00, refunded, with no transaction id and no reason.
        PaidCashOutActivity refunded = detail(new Cashout("1248.50", null, "1", "Bank", "Failed",
                "1,250.00", "null", null, "2024-04-28 10:00:00", "1234567890", "1"));
        // A grouped amount is shown without its separator, and the failed request shows the full
        // amount rather than the net value passed in.
        assertEquals("NAf 1250.00", amount(refunded));
        // A null transaction id is replaced with fixed text.
        assertEquals("No transaction id", ((TextView) refunded.findViewById(R.id.trans_id)).getText().toString());
    }

    @Test
    public void transferToBankRequestCanBeMade() {
        // Only builds the call against the stub server's base URL and reads its method; the
        // request is never executed.
        assertEquals("POST", RetroClient.getClient(server.baseUrl() + "/API/").transferToBank().request().method());
    }

    /** The older cash-out screen, which nothing starts, after Home has stored the balance. */
    private CashOutActivity olderCashOut() {
        home("7001234", "secret123");
        CashOutActivity cashOut = start(CashOutActivity.class);
        waitUntil("the saved bank and card", () -> rows(cashOut, R.id.save_bank_list) == 1
                && rows(cashOut, R.id.save_card_recycler) == 1);
        return cashOut;
    }

    @Test
    public void olderScreenCashesOutToNewBank() {
        CashOutActivity cashOut = olderCashOut();
        click(cashOut, R.id.submit_cashout);
        // The new-bank form is checked first, so the bank name error appears before any amount is
        // read.
        waitForText(cashOut, "Fill bank name");
        // The new-bank form and the saved rows reuse the same field ids, so fields are typed
        // inside this part of the screen.
        View form = cashOut.findViewById(R.id.new_bank_deatil);
        type(form, R.id.cardholder_name, "Island Savings Bank");
        type(form, R.id.account_no, "55667788");
        type(form, R.id.address, "Kaya Wit 3");
        // A bare "." and 1.50 both fall below the 2.00 minimum, and 600 is more than the 500.00
        // balance.
        type(form, R.id.amount, ".");
        click(cashOut, R.id.submit_cashout);
        waitForText(cashOut, "Please enter amount more than Naf 2.00");
        type(form, R.id.amount, "1.50");
        click(cashOut, R.id.submit_cashout);
        waitForText(cashOut, "Please enter amount more than Naf 2.00");
        type(form, R.id.amount, "600");
        click(cashOut, R.id.submit_cashout);
        waitForText(cashOut, "Insufficient funds to complete transactions");

        type(form, R.id.amount, "25");
        click(cashOut, R.id.submit_cashout);
        acceptAttention();
        Intent home = waitForHome(cashOut);
        // A cash-out to a new bank returns to Home without the "isPin" extra, unlike the saved-row
        // paths below.
        assertFalse(home.hasExtra("isPin"));
        assertEquals("475.00", server.store().balance(ANA));
        Store.CashOut request = last(server.store().cashOuts(ANA));
        assertEquals("55667788", request.bankNumber);
        // 500.00 minus 25 is 475.00. The request records 23.00, which is 25 less a 2.00 fee.
        assertEquals("23.00", request.actualAmount.toPlainString());
    }

    /** On the older screen, picks the saved card and asks to cash out the amount to it. */
    private void cashOutToSavedCard(CashOutActivity cashOut, String amount) {
        row(cashOut, R.id.save_card_recycler, 0).findViewById(R.id.root).performClick();
        // The row is fetched again after selection, because selecting can rebind or expand it to
        // show its amount field.
        idle();
        View card = row(cashOut, R.id.save_card_recycler, 0);
        type(card, R.id.amount, amount);
        card.findViewById(R.id.submit_save_bank).performClick();
    }

    @Test
    public void olderScreenCashesOutToSavedCard() {
        CashOutActivity cashOut = olderCashOut();
        cashOutToSavedCard(cashOut, "25");
        acceptAttention();
        assertTrue(waitForHome(cashOut).getBooleanExtra("isPin", false));
        assertEquals("475.00", server.store().balance(ANA));
        assertEquals("CreditCard", last(server.store().cashOuts(ANA)).medium);
    }

    @Test
    public void olderScreenSaysWhenTheServerRefusesTheCashOut() {
        CashOutActivity cashOut = olderCashOut();
        cashOutToSavedCard(cashOut, "25");
        // Meanwhile Ana spends her balance on another phone.
        server.store().account(ANA).balance = new BigDecimal("10.00");
        acceptAttention();
        waitUntil("the refusal", () -> "Insufficient balance.".equals(ShadowToast.getTextOfLatestToast()));
        // Refused requests do not go back to Home, and the balance stays as the server set it.
        assertNull(shadowOf(cashOut).getNextStartedActivity());
        assertEquals("10.00", server.store().balance(ANA));
    }

    @Test
    public void olderScreenCashesOutToSavedBank() {
        CashOutActivity cashOut = olderCashOut();
        row(cashOut, R.id.save_bank_list, 0).findViewById(R.id.root).performClick();
        idle();
        View bank = row(cashOut, R.id.save_bank_list, 0);
        type(bank, R.id.amount, ".");
        bank.findViewById(R.id.submit_save_bank).performClick();
        // This row's amount check is reported in a toast, not as text on the screen.
        assertEquals("Please enter amount more than Naf 2.00", ShadowToast.getTextOfLatestToast());
        type(bank, R.id.amount, "25");
        bank.findViewById(R.id.submit_save_bank).performClick();
        acceptAttention();
        assertTrue(waitForHome(cashOut).getBooleanExtra("isPin", false));
        assertEquals("475.00", server.store().balance(ANA));
        assertEquals("Bank", last(server.store().cashOuts(ANA)).medium);
    }

    /** Types into a field of one part of the screen (the rows reuse the form's ids). */
    private static void type(View part, int id, String text) {
        ((TextView) part.findViewById(id)).setText(text);
    }

    private Intent waitForHome(Activity from) {
        // Peeking leaves the intent queued. getNextStartedActivity then takes it, so a later check
        // on this activity starts from an empty queue.
        waitUntil("Home", () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent home = shadowOf(from).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        return home;
    }
}
