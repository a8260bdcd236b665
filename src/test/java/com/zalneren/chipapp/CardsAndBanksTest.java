/*
 * Drives the card and bank-account screens through a signed-in session and checks both what the
 * screens show and what the stub server's store ends up holding. Shared helpers fill the add-card
 * form and add a second card from any screen that has an "add new card" button. Other tests reuse
 * them by passing themselves as the AppRun. Each test starts from the store's seed data: one saved
 * card and one saved bank account for the user. Tests that add or delete something assert the
 * change against that store afterwards.
 */
package com.zalneren.chipapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.zalneren.chipapp.stub.Store;
import com.zalneren.chipapp.view.activities.AddBankActivity;
import com.zalneren.chipapp.view.activities.AddCardActivity;
import com.zalneren.chipapp.view.activities.CashOutNewActivity;
import com.zalneren.chipapp.view.activities.HomeActivity;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CardsAndBanksTest extends AppRun {

    /**
     * Key under which the stub store holds the signed-in user's cards and bank accounts.
     */
    private static final String ANA = "+5997001234";

    /** Types a card into AddCardActivity; the expiry is the month the picker starts on (this month). */
    static void fillCard(AppRun run, Activity addCard, String number, String holder, String address) {
        type(addCard, R.id.enter_card_edt, number);
        type(addCard, R.id.cardHolderName, holder);
        // The expiry has no text field: it is set only through the calendar's dialog. Confirming
        // with the positive button keeps the month the picker opened on, and idle() lets the
        // chosen value reach the form before the address is typed.
        run.click(addCard, R.id.calendr);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run.idle();
        type(addCard, R.id.mEdtAdress, address);
    }

    /** Adds the card 5555 5555 5555 4444 through the screen's "add new card" and comes back to the screen. */
    static void addSecondCard(AppRun run, Activity screen) {
        run.click(screen, R.id.add_new_card);
        // next() takes the activity the tap started, so the click must come first.
        Activity addCard = run.next(screen);
        fillCard(run, addCard, "5555 5555 5555 4444", "Ana Martis", "Kaya Grandi 12");
        run.click(addCard, R.id.mTvSaveCard);
        // Saving finishes the add-card screen only after the server replies. Waiting on
        // isFinishing keeps returnTo from resuming the caller before the card exists in the store.
        run.waitUntil("the card saved", addCard::isFinishing);
        run.returnTo(screen);
    }

    static String thisMonth() {
        Calendar now = Calendar.getInstance();
        // Builds the expected expiry as a zero-padded month, a slash and the year modulo 100, with
        // no padding on the year. For example, month index 0 in a year ending in 07 gives "01/7".
        return String.format("%02d/%d", now.get(Calendar.MONTH) + 1, now.get(Calendar.YEAR) % 100);
    }

    @Test
    public void addCardFromDrawerSavesIt() {
        HomeActivity home = home("7001234", "secret123");
        click(home, R.id.add_bank_layout);
        Activity addCard = next(home);
        assertTrue(addCard instanceof AddCardActivity);

        fillCard(this, addCard, "5555 5555 5555 4444", "Ana Martis", "Kaya Grandi 12");
        click(addCard, R.id.mTvSaveCard);
        waitUntil("the card saved", addCard::isFinishing);
        assertEquals("Card saved successfully.", ShadowToast.getTextOfLatestToast());

        // The seed card stays first, so the new card is the second entry. Its number is stored
        // without the spaces that were typed.
        List<Store.Card> cards = server.store().cards(ANA);
        assertEquals(2, cards.size());
        Store.Card card = cards.get(1);
        assertEquals("5555555555554444", card.cardNumber);
        assertEquals("MASTERCARD", card.cardType);
        assertEquals(thisMonth(), card.expDate);
        assertEquals("Kaya Grandi 12", card.customerAddress);
    }

    @Test
    public void addCardChecksTheCard() {
        signIn("7001234", "secret123");
        Activity addCard = start(AddCardActivity.class);
        click(addCard, R.id.mTvSaveCard);
        // Each save attempt stops at the first failing check, in this order: holder name, card
        // number length, card validity, expiry, then address. The fields are filled one at a time
        // to reach each message in turn.
        waitForText(addCard, "Fill Card Holder Name");

        type(addCard, R.id.cardHolderName, "Ana Martis");
        // Eight digits are too few, so this hits the length message before any validity check.
        type(addCard, R.id.enter_card_edt, "4111 1111");
        click(addCard, R.id.mTvSaveCard);
        waitForText(addCard, "Fill valid card number");

        type(addCard, R.id.enter_card_edt, "9999 9999 9999 9999");
        click(addCard, R.id.mTvSaveCard);
        waitForText(addCard, "Card is not valid");

        type(addCard, R.id.enter_card_edt, "4012 8888 8888 1881");
        click(addCard, R.id.mTvSaveCard);
        waitForText(addCard, "Fill expiry month and year");

        click(addCard, R.id.calendr);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        click(addCard, R.id.mTvSaveCard);
        waitForText(addCard, "Fill Address");
        // None of the refused saves reached the server; only the seed card is stored.
        assertEquals(1, server.store().cards(ANA).size());
    }

    /** Ana's top-up methods once she has added a second card there. */
    private Activity topUpMethodsWithTwoCards() {
        HomeActivity home = home("7001234", "secret123");
        click(home, R.id.add_money_home);
        Activity addMoney = next(home);
        type(addMoney, R.id.amount_edt, "10");
        click(addMoney, R.id.add_money_txt);
        Activity methods = next(addMoney);
        // Waits for the seed card's row before tapping "add new card", so the later count of two
        // rows comes from the new save and not from the first load.
        waitUntil("the saved card", () -> rows(methods, R.id.show_add_card_list) == 1);
        click(methods, R.id.add_new_card);
        Activity addCard = next(methods);
        fillCard(this, addCard, "5555 5555 5555 4444", "Ana Martis", "Kaya Grandi 12");
        click(addCard, R.id.mTvSaveCard);
        waitUntil("the card saved", addCard::isFinishing);
        returnTo(methods);
        // Checks for a laid-out second row as well as the item count, because callers fetch row 1
        // straight away.
        waitUntil("two saved cards", () -> rows(methods, R.id.show_add_card_list) == 2
                && row(methods, R.id.show_add_card_list, 1) != null);
        return methods;
    }

    @Test
    public void deleteCardOnTopUpMethods() {
        Activity methods = topUpMethodsWithTwoCards();
        // Deletes the added card, which sits second in the list.
        row(methods, R.id.show_add_card_list, 1).findViewById(R.id.img_delete).performClick();
        confirm("Are you sure you want to delete the Card ?");
        waitUntil("the card gone", () -> rows(methods, R.id.show_add_card_list) == 1);
        assertEquals(1, server.store().cards(ANA).size());
        // The remaining card is the seed one, so the delete removed the right entry.
        assertEquals("4111111111111111", server.store().cards(ANA).get(0).cardNumber);
    }

    @Test
    public void recycledCardRowsShowPrimaryOnlyOnTheFirstCard() {
        Activity methods = topUpMethodsWithTwoCards();
        // Binds the second card into the view that held the first. This checks that the adapter
        // hides the primary label and shows the delete icon itself, rather than keeping what the
        // first card set.
        View second = bindIntoRow(methods, R.id.show_add_card_list, 0, 1);
        assertEquals(View.GONE, second.findViewById(R.id.mTvPrimary).getVisibility());
        assertEquals(View.VISIBLE, second.findViewById(R.id.img_delete).getVisibility());

        // The cash-out screen lists cards with its own adapter, so the same recycling check is
        // repeated on its card list.
        CashOutNewActivity cashOut = start(CashOutNewActivity.class);
        waitUntil("two saved cards", () -> rows(cashOut, R.id.save_card_recycler) == 2
                && row(cashOut, R.id.save_card_recycler, 1) != null);
        second = bindIntoRow(cashOut, R.id.save_card_recycler, 0, 1);
        assertEquals(View.GONE, second.findViewById(R.id.mTvPrimary).getVisibility());
        assertEquals(View.VISIBLE, second.findViewById(R.id.img_delete).getVisibility());
    }

    @Test
    public void deleteBankAccountOnCashOut() {
        signIn("7001234", "secret123");
        CashOutNewActivity cashOut = start(CashOutNewActivity.class);
        waitUntil("the saved bank", () -> rows(cashOut, R.id.save_bank_list) == 1);

        row(cashOut, R.id.save_bank_list, 0).findViewById(R.id.img_delete).performClick();
        // The question must match the screen's text before "Yes" is tapped, so a different dialog
        // fails the test instead of being confirmed.
        confirm("Are you sure you want to delete the saved  Bank Account?");
        waitUntil("the bank gone", () -> rows(cashOut, R.id.save_bank_list) == 0);
        assertTrue(server.store().bankAccounts(ANA).isEmpty());
    }

    @Test
    public void addBankAccountFromCashOut() {
        signIn("7001234", "secret123");
        CashOutNewActivity cashOut = start(CashOutNewActivity.class);
        waitUntil("the saved bank", () -> rows(cashOut, R.id.save_bank_list) == 1);
        click(cashOut, R.id.add_new_bank);
        AddBankActivity addBank = (AddBankActivity) next(cashOut);

        click(addBank, R.id.mImgDrop);
        // The bank picker shows three banks. The third one is picked, and its name is the one
        // expected later in the list and the store.
        waitUntil("the bank list", () -> rows(addBank, R.id.recyclerbanklist) == 3);
        row(addBank, R.id.recyclerbanklist, 2).findViewById(R.id.mBankName).performClick();
        type(addBank, R.id.account_no, "9876543210");
        type(addBank, R.id.address, "Kaya Wit 3");
        click(addBank, R.id.submit_cashout);

        waitUntil("the success dialog", () -> ShadowDialog.getLatestDialog() != null
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Bank Account added successfully"));
        // Dismissing the success dialog is what closes the add-bank screen. The assertion below
        // checks exactly that.
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        assertTrue(addBank.isFinishing());

        returnTo(cashOut);
        // The new account is appended after the seed account, both in the list and in the store.
        waitUntil("the new bank shown", () -> rows(cashOut, R.id.save_bank_list) == 2
                && shows(row(cashOut, R.id.save_bank_list, 1), "Harbour Trust Bank"));
        List<Store.BankAccount> banks = server.store().bankAccounts(ANA);
        assertEquals("Harbour Trust Bank", banks.get(1).bankName);
        assertEquals("9876543210", banks.get(1).accountNum);
    }

    @Test
    public void addBankAccountAsksForEachField() {
        signIn("7001234", "secret123");
        AddBankActivity addBank = start(AddBankActivity.class);
        click(addBank, R.id.submit_cashout);
        // Each submit stops at the first missing field, in this order: bank name, account number,
        // then address.
        waitForText(addBank, "Fill bank name");

        click(addBank, R.id.mImgDrop);
        waitUntil("the bank list", () -> rows(addBank, R.id.recyclerbanklist) == 3);
        row(addBank, R.id.recyclerbanklist, 0).findViewById(R.id.mBankName).performClick();
        click(addBank, R.id.submit_cashout);
        waitForText(addBank, "Fill account number");

        type(addBank, R.id.account_no, "9876543210");
        click(addBank, R.id.submit_cashout);
        waitForText(addBank, "Fill address");
        // Nothing was submitted to the server, so only the seed account remains.
        assertEquals(1, server.store().bankAccounts(ANA).size());
    }

    /** Taps "Yes" in the app's own yes/no dialog (payalertdialog) showing the question. */
    private void confirm(String question) {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails early if the latest dialog does not show the expected question, before its yes
        // button is tapped.
        assertTrue(shows(dialog.getWindow().getDecorView(), question));
        dialog.findViewById(R.id.yesLayout).performClick();
        idle();
    }
}
