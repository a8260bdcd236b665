package com.zalneren.chipapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.zalneren.chipapp.view.activities.EnterCardDetailActivity;
import com.zalneren.chipapp.view.activities.HomeActivity;
import com.zalneren.chipapp.view.activities.addmonyWallet.WebviewForBankPaymentActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class AddMoneyTest extends AppRun {

    private static final String ANA = "+5997001234";

    /** Home → Add money → the amount → "Add Money": the top-up methods screen with the saved cards. */
    private EnterCardDetailActivity topUpMethods(String amount) {
        HomeActivity home = home("7001234", "secret123");
        click(home, R.id.add_money_home);
        Activity addMoney = next(home);
        type(addMoney, R.id.amount_edt, amount);
        click(addMoney, R.id.add_money_txt);
        EnterCardDetailActivity methods = (EnterCardDetailActivity) next(addMoney);
        waitUntil("the saved cards", () -> rows(methods, R.id.show_add_card_list) > 0);
        return methods;
    }

    @Test
    public void addMoneyWithSavedCardOpensGatewayPage() {
        EnterCardDetailActivity methods = topUpMethods("100");

        click(methods, R.id.mTvProceedCard);
        AlertDialog fee = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("The total amount you will be charged is NAf 106.00", shadowOf(fee).getMessage().toString());
        fee.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitUntil("the gateway page in the browser", () -> shadowOf(methods).peekNextStartedActivity() != null);
        Intent browser = shadowOf(methods).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        Uri page = browser.getData();
        assertTrue(page.toString(), page.toString().startsWith(server.baseUrl() + "/gateway/pay"));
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
        assertNull(shadowOf(addMoney).getNextStartedActivity());
    }

    @Test
    public void withTwoCardsTheChosenCardIsSent() {
        EnterCardDetailActivity methods = topUpMethods("10");
        click(methods, R.id.add_new_card);
        Activity addCard = next(methods);
        CardsAndBanksTest.fillCard(this, addCard, "5555 5555 5555 4444", "Ben Card", "Kaya Wit 3");
        click(addCard, R.id.mTvSaveCard);
        waitUntil("the card saved", addCard::isFinishing);

        // Back on the top-up methods, which reload the cards when they resume; the first card
        // stays chosen while the new one is the last row bound.
        returnTo(methods);
        waitUntil("two saved cards", () -> rows(methods, R.id.show_add_card_list) == 2
                && row(methods, R.id.show_add_card_list, 1) != null);
        row(methods, R.id.show_add_card_list, 0).findViewById(R.id.proceed_selectcard).performClick();
        AlertDialog fee = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("The total amount you will be charged is NAf 11.95", shadowOf(fee).getMessage().toString());
        fee.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitUntil("the gateway page in the browser", () -> shadowOf(methods).peekNextStartedActivity() != null);
        Uri page = shadowOf(methods).getNextStartedActivity().getData();
        assertEquals("1111", page.getQueryParameter("card"));
        assertEquals("Ana Martis", page.getQueryParameter("name"));
        assertEquals("12/27", page.getQueryParameter("expiry"));
        assertEquals("Kaya Grandi 12, Willemstad", page.getQueryParameter("address"));
    }

    @Test
    public void addMoneyByBankTransferOpensBankPageThenHome() {
        EnterCardDetailActivity methods = topUpMethods("100");
        click(methods, R.id.select_debit_card);
        click(methods, R.id.mImgDrop);
        waitUntil("the bank list", () -> rows(methods, R.id.recyclerbanklist) == 3);
        row(methods, R.id.recyclerbanklist, 1).findViewById(R.id.mBankName).performClick();
        idle();
        click(methods, R.id.mTvDone);

        Dialog bank = ShadowDialog.getLatestDialog();
        assertTrue(shows(bank.getWindow().getDecorView(), "The total amount that needs to be sent is NAf 101.00"));
        bank.findViewById(R.id.acceptLayout).performClick();
        idle();

        WebviewForBankPaymentActivity page = (WebviewForBankPaymentActivity) next(methods);
        WebView web = page.findViewById(R.id.mData);
        assertEquals(server.baseUrl() + "/bank/2", shadowOf(web).getLastLoadedUrl());

        click(page, R.id.mDone);
        Intent home = shadowOf(page).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("isPin", false));
        // The bank page never reports a transfer: the balance stays.
        assertEquals("500.00", server.store().balance(ANA));
    }
}
