/*
 * Exercises paying from the user's Pay screen by typed number, phone contact, recent payee and
 * scanned QR code. It also covers the number and amount checks, the rotating ads on the amount
 * screen and the warning for a held account. The before-method grants camera and contacts and
 * registers PhoneBook as the contacts provider. pay() logs in and opens Pay from Home, payNumber
 * moves on to AddMoneyToChipActivity, and scan feeds text straight to the scanner's callback.
 * Outcomes are checked in the dialogs shown and in the balances and transactions of the server
 * store.
 */
package com.zalneren.chipapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.zalneren.chipapp.view.activities.AddMoneyToChipActivity;
import com.zalneren.chipapp.view.activities.HomeActivity;
import com.zalneren.chipapp.view.activities.PayActivity;
import com.zalneren.chipapp.view.activities.PayOrRequestFullScreenActivity;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Paying by mobile number, phone contact, recent payee and QR code, and the ads on the Pay screen. */
public class PayTest extends AppRun {

    /**
     * Store keys of the paying account and of the receiving account.
     */
    private static final String ANA = "+5997001234";
    private static final String BEN = "+5997002222";
    /** A request code as CheckGeneratedQrCodeActivity draws it: Ben asks 30.00 for a taxi. */
    private static final String TAXI = "{\"UserName\":\"Ben\",\"UserPhone\":\"+5997002222\",\"UserImage\":\"null\","
            + "\"Amount\":\"30.00\",\"UserId\":\"3\",\"Description\":\"Taxi\"}";

    @Before
    public void phone() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_CONTACTS);
        // PhoneBook answers queries on the contacts authority, so the Pay screen reads the phone's
        // contacts from it.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
    }

    /** Ana's Home → Pay. */
    private PayActivity pay() {
        HomeActivity home = home("7001234", "secret123");
        click(home, R.id.pay_home);
        return (PayActivity) next(home);
    }

    /**
     * The number is checked before the amount screen starts, hence waitForNext rather than next.
     */
    private AddMoneyToChipActivity payNumber(PayActivity pay, String number) {
        type(pay, R.id.pay_mobile_edt, number);
        click(pay, R.id.proceed_pay);
        return (AddMoneyToChipActivity) waitForNext(pay);
    }

    private void tapRow(Activity activity, int list, String text) {
        waitForRow(activity, list, text).performClick();
        idle();
    }

    /** The scanner decodes the text, as the camera would hand it over. */
    private void scan(PayActivity pay, String text) throws Exception {
        // BarcodeView's private callback field is read by reflection and invoked directly,
        // bypassing the camera; the result carries only the text and the QR format.
        BarcodeView view = ((DecoratedBarcodeView) pay.findViewById(R.id.scannerView)).getBarcodeView();
        Field callback = BarcodeView.class.getDeclaredField("callback");
        callback.setAccessible(true);
        ((BarcodeCallback) callback.get(view)).barcodeResult(
                new BarcodeResult(new Result(text, null, null, BarcodeFormat.QR_CODE), null));
        idle();
    }

    @Test
    public void payByMobileNumber() {
        PayActivity pay = pay();
        AddMoneyToChipActivity add = payNumber(pay, "7002222");
        // The amount screen shows the payer's own balance.
        assertEquals("500.00", ((TextView) add.findViewById(R.id.balance_addmoney)).getText().toString());
        type(add, R.id.amount_edt, "25");
        type(add, R.id.pay_desc_edt, "Lunch");
        click(add, R.id.add_money_txt);
        waitUntil("the confirmation", () -> dialogView(R.id.yesLayout) != null);
        // The confirmation gives the amount with two decimals and the number as typed, without the
        // country prefix.
        assertEquals("Are you sure you want to send NAf 25.00 to 7002222",
                ((TextView) dialogView(R.id.top_text)).getText().toString());
        dialogView(R.id.yesLayout).performClick();
        waitUntil("Paid Successfully", () -> shows(dialogView(R.id.top_text), "Paid Successfully"));

        // 25.00 moves: the payer goes from 500.00 to 475.00, and the receiver from 250.00 to
        // 275.00. The receiver's history records the description, the amount and the payer's user
        // id 1.
        assertEquals("475.00", server.store().balance(ANA));
        assertEquals("275.00", server.store().balance(BEN));
        assertTrue(server.store().transactions(BEN).stream().anyMatch(t -> "Lunch".equals(t.description)
                && t.amount.toPlainString().equals("25.00") && t.userId.equals("1")));

        // Five seconds of looper time pass the pause before the screen returns Home, which must
        // then show the reduced balance.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        HomeActivity home = (HomeActivity) next(add);
        waitUntil("the new balance", () -> shows(home.findViewById(R.id.balance_home), "475.00"));
    }

    @Test
    public void numberChecks() {
        PayActivity pay = pay();
        // Empty and malformed numbers are refused at once by toast; the payer's own number and an
        // unknown number are awaited as text instead.
        click(pay, R.id.proceed_pay);
        assertEquals(pay.getString(R.string.fill_mobile), ShadowToast.getTextOfLatestToast());
        type(pay, R.id.pay_mobile_edt, "70#12");
        click(pay, R.id.proceed_pay);
        assertEquals(pay.getString(R.string.invalid_mobile_number), ShadowToast.getTextOfLatestToast());

        type(pay, R.id.pay_mobile_edt, "7001234");
        click(pay, R.id.proceed_pay);
        waitForText(pay, pay.getString(R.string.you_cannot_pay));
        type(pay, R.id.pay_mobile_edt, "7008888");
        click(pay, R.id.proceed_pay);
        waitForText(pay, "This mobile number is not registered with Chip.");
        assertNull(shadowOf(pay).getNextStartedActivity());
    }

    @Test
    public void amountChecks() {
        AddMoneyToChipActivity add = payNumber(pay(), "7002222");
        // Checked in order: a missing description, an empty amount that counts as zero, then 600
        // against a 500.00 balance. None of these opens the confirmation or moves money.
        type(add, R.id.amount_edt, "10");
        click(add, R.id.add_money_txt);
        waitForText(add, "Fill description");
        type(add, R.id.pay_desc_edt, "Lunch");
        type(add, R.id.amount_edt, "");
        click(add, R.id.add_money_txt);
        waitForText(add, "The amount can not be NAf 0.00");
        type(add, R.id.amount_edt, "600");
        click(add, R.id.add_money_txt);
        waitForText(add, "You do not have a sufficient balance in your Chip wallet to transfer this amount.");
        assertNull(dialogView(R.id.yesLayout));
        assertEquals("500.00", server.store().balance(ANA));
    }

    @Test
    public void payContact() {
        PayActivity pay = pay();
        View field = pay.findViewById(R.id.pay_mobile_edt);
        // The contact list appears in response to a touch on the number field, so the touch is
        // sent again on each poll until the adapter is attached.
        waitUntil("the phone contacts on Chip", () -> {
            field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            return ((RecyclerView) pay.findViewById(R.id.contacts_recycler)).getAdapter() != null;
        });
        waitForRow(pay, R.id.contacts_recycler, "Ben");
        // Contacts without a Chip account get no row.
        assertNull(row(pay, R.id.contacts_recycler, "Plumber"));
        // A partial number narrows the list but keeps the matching contact, and tapping it passes
        // receiver id 3 on.
        type(pay, R.id.pay_mobile_edt, "700222");
        tapRow(pay, R.id.contacts_recycler, "Ben Rojer");
        AddMoneyToChipActivity add = (AddMoneyToChipActivity) waitForNext(pay);
        assertEquals("3", add.getIntent().getStringExtra("receiver_id"));
    }

    @Test
    public void payRecentPayee() {
        PayActivity pay = pay();
        // Tapping a recent payee passes its receiver id and its full mobile number to the amount
        // screen.
        tapRow(pay, R.id.pay_recycler, "Kas Store");
        AddMoneyToChipActivity add = (AddMoneyToChipActivity) waitForNext(pay);
        assertEquals("2", add.getIntent().getStringExtra("receiver_id"));
        assertEquals("+5997005678", add.getIntent().getStringExtra("mobileno"));
    }

    @Test
    public void payRequestQrCode() throws Exception {
        PayActivity pay = pay();
        // TAXI asks for 30.00, so paying it takes the payer from 500.00 to 470.00 and the
        // requester from 250.00 to 280.00; the dialog title has a double space.
        scan(pay, TAXI);
        PayOrRequestFullScreenActivity full = (PayOrRequestFullScreenActivity) next(pay);
        assertEquals("30.00", ((TextView) full.findViewById(R.id.amount_request)).getText().toString());
        click(full, R.id.pay_request_btn);
        waitUntil("Complete Payment", () -> shows(dialogView(R.id.top_text), "Complete  Payment"));
        assertEquals("470.00", server.store().balance(ANA));
        assertEquals("280.00", server.store().balance(BEN));
    }

    /** The camera hands a code held in view over on every frame; it opens one screen until Pay shows again. */
    @Test
    public void qrCodeHeldInViewOpensOneScreen() throws Exception {
        PayActivity pay = pay();
        scan(pay, TAXI);
        scan(pay, TAXI);
        assertTrue(next(pay) instanceof PayOrRequestFullScreenActivity);
        assertNull(shadowOf(pay).getNextStartedActivity());
        // Once Pay is showing again, a scan of the same code is acted on.
        returnTo(pay);
        scan(pay, TAXI);
        assertNotNull(shadowOf(pay).getNextStartedActivity());
    }

    @Test
    public void payRequestQrCodeBeforeTheBalanceIsKnown() throws Exception {
        PayActivity pay = pay();
        // Removing the cached BAL preference leaves no known balance, so the request is refused as
        // insufficient and nothing moves.
        context().getSharedPreferences("chipapp_prefs", Context.MODE_PRIVATE).edit().remove("BAL").commit();
        scan(pay, TAXI);
        click(next(pay), R.id.pay_request_btn);
        assertEquals("insufficient funds to complete transactions", ShadowToast.getTextOfLatestToast());
        assertEquals("500.00", server.store().balance(ANA));
    }

    @Test
    public void payRequestQrCodeOverBalance() throws Exception {
        PayActivity pay = pay();
        // 900.00 exceeds the 500.00 balance; the refusal toast is shown during the click itself.
        scan(pay, "{\"UserName\":\"Ben\",\"UserPhone\":\"+5997002222\",\"UserImage\":\"null\","
                + "\"Amount\":\"900.00\",\"UserId\":\"3\",\"Description\":\"Rent\"}");
        PayOrRequestFullScreenActivity full = (PayOrRequestFullScreenActivity) next(pay);
        click(full, R.id.pay_request_btn);
        assertEquals("insufficient funds to complete transactions", ShadowToast.getTextOfLatestToast());
        assertEquals("500.00", server.store().balance(ANA));
    }

    @Test
    public void payAccountQrCode() throws Exception {
        PayActivity pay = pay();
        // A code whose number has no account is refused. A code for a registered number fills the
        // number field in + form and hides the scanner, and proceeding resolves it to receiver id
        // 3.
        scan(pay, "CHIPQR5997009999");
        waitForText(pay, "This QR code does not belong to a Chip account.");
        scan(pay, "CHIPQR5997002222");
        waitUntil("the number from the code", () -> shows(pay.findViewById(R.id.pay_mobile_edt), BEN));
        assertFalse(pay.findViewById(R.id.scanner_Layout).isShown());
        click(pay, R.id.proceed_pay);
        assertEquals("3", waitForNext(pay).getIntent().getStringExtra("receiver_id"));
    }

    @Test
    public void adsRotate() throws Exception {
        AddMoneyToChipActivity add = payNumber(pay(), "7002222");
        ViewPager pages = add.findViewById(R.id.viewpager);
        // Four ads are expected; the first page's image loads, and the pager moves to page 1 on
        // its own.
        waitUntil("the ads", () -> pages.getAdapter() != null && pages.getAdapter().getCount() == 4);
        ImageView ad = pages.getChildAt(0).findViewById(R.id.adImage);
        waitUntil("the ad's image from the server", () -> ad.getDrawable() != null);
        waitUntil("the next ad", () -> pages.getCurrentItem() == 1);

        // Once the screen is closed, its pages turn no more.
        destroy(add);
        // Seventy 50 ms sleeps with idles give 3.5 s of real time, during which a rotation still
        // scheduled would change the page.
        int page = pages.getCurrentItem();
        for (int i = 0; i < 70; i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(page, pages.getCurrentItem());
    }

    @Test
    public void heldAccountIsWarnedOnThePayScreen() {
        // For a held account the payment is stopped at submit with the hold message, and the
        // balance stays at 80.00.
        HomeActivity home = home("7003333", "hold1234");
        click(home, R.id.pay_home);
        AddMoneyToChipActivity add = payNumber((PayActivity) next(home), "7002222");
        type(add, R.id.amount_edt, "10");
        type(add, R.id.pay_desc_edt, "Lunch");
        click(add, R.id.add_money_txt);
        waitUntil("the hold alert", () -> shows(dialogView(android.R.id.message),
                "Your account has been put on hold by the administrators. Please check your registered email."));
        assertEquals("80.00", server.store().balance("+5997003333"));
    }
}
