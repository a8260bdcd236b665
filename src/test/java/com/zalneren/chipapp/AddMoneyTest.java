/*
 * Drives the top-up flow against the stub server: log in, open Home, enter an amount on the
 * add-money screen and reach the methods screen. From there it follows either the card path (fee
 * dialog, then a browser intent to the gateway URL carrying the card's fields) or the
 * bank-transfer path (bank list, charge dialog, in-app web page, then Home). Card tests also check
 * that a removed card, whether deleted here or on the server, is never offered for charging. The
 * completed flows check that the stub's balance is unchanged.
 */
package com.zalneren.chipapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.zalneren.chipapp.controller.RetroClient;
import com.zalneren.chipapp.view.activities.EnterCardDetailActivity;
import com.zalneren.chipapp.view.activities.HomeActivity;
import com.zalneren.chipapp.view.activities.addmonyWallet.WebviewForBankPaymentActivity;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class AddMoneyTest extends AppRun {

    /**
     * Full number of the account logged in as "7001234": the login screen's +599 prefix followed
     * by the local number. The stub keys the balance by it.
     */
    private static final String ANA = "+5997001234";

    /** Home → Add money → the amount → "Add Money": the top-up methods screen with the saved cards. */
    private EnterCardDetailActivity topUpMethods(String amount) {
        HomeActivity home = home("7001234", "secret123");
        click(home, R.id.add_money_home);
        Activity addMoney = next(home);
        type(addMoney, R.id.amount_edt, amount);
        click(addMoney, R.id.add_money_txt);
        EnterCardDetailActivity methods = (EnterCardDetailActivity) next(addMoney);
        // The cards arrive from the server after the screen opens, so the helper waits for at
        // least one row before any test taps them.
        waitUntil("the saved cards", () -> rows(methods, R.id.show_add_card_list) > 0);
        return methods;
    }

    @Test
    public void addMoneyWithSavedCardOpensGatewayPage() {
        EnterCardDetailActivity methods = topUpMethods("100");

        click(methods, R.id.mTvProceedCard);
        AlertDialog fee = ShadowAlertDialog.getLatestAlertDialog();
        // Typed 100, charged 106.00; another test types 10 and is charged 11.95, so the total is
        // not the amount times a fixed rate.
        assertEquals("The total amount you will be charged is NAf 106.00", shadowOf(fee).getMessage().toString());
        fee.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // peek leaves the intent queued so that the next line can take it.
        waitUntil("the gateway page in the browser", () -> shadowOf(methods).peekNextStartedActivity() != null);
        Intent browser = shadowOf(methods).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        Uri page = browser.getData();
        assertTrue(page.toString(), page.toString().startsWith(server.baseUrl() + "/gateway/pay"));
        // The typed "100" reaches the gateway with two decimals.
        assertEquals("100.00", page.getQueryParameter("amount"));
        assertEquals("1111", page.getQueryParameter("card"));
        // The gateway never reports a payment: the balance stays.
        assertEquals("500.00", server.store().balance(ANA));
    }

    @Test
    public void zeroAmountIsRefused() {
        HomeActivity home = home("7001234", "secret123");
        click(home, R.id.add_money_home);
        Activity addMoney = next(home);
        type(addMoney, R.id.amount_edt, "0");
        click(addMoney, R.id.add_money_txt);
        waitForText(addMoney, "Amount should be greater than 0");
        // No screen is started: the refusal keeps the user on the add-money screen.
        assertNull(shadowOf(addMoney).getNextStartedActivity());
    }

    /** The top-up methods after adding a second card, back on them: they reload the cards when they resume. */
    private EnterCardDetailActivity withSecondCard() {
        EnterCardDetailActivity methods = topUpMethods("10");
        CardsAndBanksTest.addSecondCard(this, methods);
        waitUntil("two saved cards", () -> rows(methods, R.id.show_add_card_list) == 2);
        return methods;
    }

    /** Taps the screen's own proceed button and checks that no charge is offered. */
    private void proceedOffersNoCharge(EnterCardDetailActivity methods) {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        click(methods, R.id.mTvProceedCard);
        // Checks for the same instance rather than for null, because an earlier dialog stays the
        // latest one; a new charge dialog would replace it.
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void withTwoCardsTheChosenCardIsSent() {
        // The first card stays chosen while the new one is the last row bound.
        EnterCardDetailActivity methods = withSecondCard();
        // Waits until the second row is laid out too, so both cards are on screen before the first
        // row's own button is tapped.
        waitUntil("the rows laid out", () -> row(methods, R.id.show_add_card_list, 1) != null);
        row(methods, R.id.show_add_card_list, 0).findViewById(R.id.proceed_selectcard).performClick();
        AlertDialog fee = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("The total amount you will be charged is NAf 11.95", shadowOf(fee).getMessage().toString());
        fee.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitUntil("the gateway page in the browser", () -> shadowOf(methods).peekNextStartedActivity() != null);
        Uri page = shadowOf(methods).getNextStartedActivity().getData();
        // Every field sent belongs to the first card, the one tapped.
        assertEquals("1111", page.getQueryParameter("card"));
        assertEquals("Ana Martis", page.getQueryParameter("name"));
        assertEquals("12/27", page.getQueryParameter("expiry"));
        assertEquals("Kaya Grandi 12, Willemstad", page.getQueryParameter("address"));
    }

    @Test
    public void deletedCardIsNotCharged() {
        EnterCardDetailActivity methods = withSecondCard();
        waitUntil("the rows laid out", () -> row(methods, R.id.show_add_card_list, 1) != null);
        // Chooses the second card and then deletes it, so the chosen card is the one removed.
        row(methods, R.id.show_add_card_list, 1).findViewById(R.id.select_Card_Layout).performClick();
        // Lets the selection settle before the delete tap on the same row.
        idle();
        row(methods, R.id.show_add_card_list, 1).findViewById(R.id.img_delete).performClick();
        // Confirms the deletion in the dialog that the delete tap opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.yesLayout).performClick();
        waitUntil("the card gone", () -> rows(methods, R.id.show_add_card_list) == 1);
        proceedOffersNoCharge(methods);
    }

    @Test
    public void cardRemovedElsewhereIsNotCharged() throws Exception {
        EnterCardDetailActivity methods = topUpMethods("10");
        waitUntil("the card laid out", () -> row(methods, R.id.show_add_card_list, 0) != null);
        // The only card is removed on another phone; the screen reloads the cards when it resumes.
        HashMap<String, Object> card = new HashMap<>();
        card.put("accountType", "0");
        card.put("bankId", "");
        card.put("cardId", "1");
        // The delete request goes straight to the stub and removes the only saved card by its
        // cardId. execute() waits for the reply, so the removal is done before the screen resumes.
        RetroClient.getClient(server.baseUrl() + "/API/").deleteBankCard(card).execute();
        // Resuming makes the screen reload its cards and find none.
        returnTo(methods);
        waitUntil("no saved cards", () -> methods.findViewById(R.id.no_savedcardss).isShown());
        // With no cards the screen hides its proceed button; the check below taps it anyway.
        assertFalse(methods.findViewById(R.id.mTvProceedCard).isShown());
        proceedOffersNoCharge(methods);
    }

    @Test
    public void bankTransferAsksForTheBank() {
        EnterCardDetailActivity methods = topUpMethods("100");
        click(methods, R.id.select_debit_card);
        // Done with no bank chosen only shows a message; no accept dialog opens.
        click(methods, R.id.mTvDone);
        waitForText(methods, "Fill bank name");
        assertNull(dialogView(R.id.acceptLayout));
    }

    @Test
    public void addMoneyByBankTransferOpensBankPageThenHome() {
        EnterCardDetailActivity methods = topUpMethods("100");
        click(methods, R.id.select_debit_card);
        click(methods, R.id.mImgDrop);
        waitUntil("the bank list", () -> rows(methods, R.id.recyclerbanklist) == 3);
        // Picks the second of the three banks, which the page URL below names as /bank/2.
        row(methods, R.id.recyclerbanklist, 1).findViewById(R.id.mBankName).performClick();
        idle();
        click(methods, R.id.mTvDone);

        Dialog bank = ShadowDialog.getLatestDialog();
        // For the same 100, the bank transfer totals 101.00, against 106.00 by card.
        assertTrue(shows(bank.getWindow().getDecorView(), "The total amount that needs to be sent is NAf 101.00"));
        bank.findViewById(R.id.acceptLayout).performClick();
        idle();

        WebviewForBankPaymentActivity page = (WebviewForBankPaymentActivity) next(methods);
        WebView web = page.findViewById(R.id.mData);
        assertEquals(server.baseUrl() + "/bank/2", shadowOf(web).getLastLoadedUrl());
        // The bank's own links and redirects stay in the page, not in the phone's browser.
        assertNotNull(shadowOf(web).getWebViewClient());

        click(page, R.id.mDone);
        Intent home = shadowOf(page).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // Home is reopened with the same isPin flag that home() passes.
        assertTrue(home.getBooleanExtra("isPin", false));
        // The bank page never reports a transfer: the balance stays.
        assertEquals("500.00", server.store().balance(ANA));
    }
}
