/*
 * Drives the money-request screens under Robolectric against the test server, then checks both
 * what the screens show and the requests and balances in server.store(). Ana signs in, and
 * requestBy or conversationWithBen chain the taps from Home to the screen each test needs.
 * conversationRow scrolls the conversation's RecyclerView and advances the main looper until the
 * row at a position is bound, because rows off screen have no view. Tests that change the store,
 * or queue a reply with server.answerNext, do it before the tap that makes the screen fetch, so
 * the screen loads the changed data.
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
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zalneren.chipapp.stub.Store.MoneyRequest;
import com.zalneren.chipapp.utilities.Utils;
import com.zalneren.chipapp.view.activities.HomeActivity;
import com.zalneren.chipapp.view.activities.PayOrRequestFullScreenActivity;
import com.zalneren.chipapp.view.activities.PayRequestDetailActivity;
import com.zalneren.chipapp.view.activities.PaymentRequestActivity;
import com.zalneren.chipapp.view.activities.PendingRequestActivity;
import com.zalneren.chipapp.view.activities.requestNew.CheckGeneratedQrCodeActivity;
import com.zalneren.chipapp.view.activities.requestNew.CreateQRCodeRequestActivity;
import com.zalneren.chipapp.view.activities.requestNew.RequestNewActivity;
import com.zalneren.chipapp.view.activities.requestNew.SendRequestConfirmationActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Requesting money from a contact or by QR code, and the pending requests with a friend. */
public class RequestTest extends AppRun {

    /**
     * Store keys of the two fixture accounts. home() takes the local number without the "+599"
     * prefix, so "7001234" signs in as ANA.
     */
    private static final String ANA = "+5997001234";
    private static final String BEN = "+5997002222";
    /**
     * Exact alert text the hold tests look for in the dialog's android.R.id.message once the
     * signed-in account's status is "Hold".
     */
    private static final String HOLD = "Your account has been put on hold by the administrators.";

    /**
     * Runs before every test: grants READ_CONTACTS and answers ContactsContract queries from
     * PhoneBook, so the contact lists in the request-by-contact tests have rows to find.
     */
    @Before
    public void contactsAllowed() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
    }

    /** Home → Request → the way to request. */
    private Activity requestBy(HomeActivity home, int way) {
        // The way is the view id tapped on the RequestNewActivity chooser: R.id.mTvRequestContact
        // leads to PaymentRequestActivity and R.id.mTvRequestQrCode to
        // CreateQRCodeRequestActivity. The caller's cast of the result is what checks that the
        // expected screen opened.
        click(home, R.id.requestHome);
        RequestNewActivity choose = (RequestNewActivity) next(home);
        click(choose, way);
        return next(choose);
    }

    /** The conversation's row at the position, scrolled into view. */
    private View conversationRow(Activity activity, int position) {
        // RecyclerView binds only rows near the viewport, so the list is scrolled first. Each try
        // of waitUntil advances the main looper 200 ms until a holder exists for the position;
        // reading itemView before that would hit a null holder.
        RecyclerView rows = activity.findViewById(R.id.payDetailRequest);
        rows.scrollToPosition(position);
        waitUntil("row " + position, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return rows.findViewHolderForAdapterPosition(position) != null;
        });
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Status word of a conversation row, such as "Received", "Requested" or "Decline", read from
     * its pay_type view.
     */
    private String label(Activity activity, int position) {
        return ((TextView) conversationRow(activity, position).findViewById(R.id.pay_type)).getText().toString();
    }

    /**
     * Finds a request by id among those the store lists for the mobile, or null when no id
     * matches. Tests set status on the returned object, and screens loaded afterwards show the
     * change.
     */
    private MoneyRequest request(String mobile, String id) {
        return server.store().requests(mobile).stream().filter(q -> q.id.equals(id)).findFirst().orElse(null);
    }

    /** Ana's Pending requests → Ben's request → the conversation with Ben. */
    private PayRequestDetailActivity conversationWithBen() {
        // Returns only after a "Requested" row appears, so callers can address the conversation's
        // rows at once.
        HomeActivity home = home("7001234", "secret123");
        click(home, R.id.pending_request_layout);
        PendingRequestActivity pending = (PendingRequestActivity) next(home);
        waitForRow(pending, R.id.pending_request_recycler, "Request from Ben Rojer").performClick();
        PayRequestDetailActivity detail = (PayRequestDetailActivity) next(pending);
        waitForRow(detail, R.id.payDetailRequest, "Requested");
        return detail;
    }

    @Test
    public void requestFromRecentContact() {
        // Ana requests 15 from Ben, picked from the recent contacts, and then Ben sees the request
        // in his own pending list.
        HomeActivity home = home("7001234", "secret123");
        PaymentRequestActivity choose = (PaymentRequestActivity) requestBy(home, R.id.mTvRequestContact);
        waitForRow(choose, R.id.request_recent_recycler, "Ben Rojer").performClick();
        SendRequestConfirmationActivity confirm = (SendRequestConfirmationActivity) next(choose);
        type(confirm, R.id.amount_request, "15");
        type(confirm, R.id.description, "Snacks");
        click(confirm, R.id.pay_request_btn);
        // The first tap only writes the amount as "15.00"; the second sends it.
        assertEquals("15.00", ((TextView) confirm.findViewById(R.id.amount_request)).getText().toString());
        click(confirm, R.id.pay_request_btn);
        // The send ends in a dialog headed "Request Sent". Idling three seconds lets the screen
        // move on to HomeActivity, which the next assertion reads from the started intents.
        waitUntil("Request Sent", () -> shows(dialogView(R.id.top_text), "Request Sent"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(HomeActivity.class.getName(),
                shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());

        // The new request is filed under BEN, the one asked to pay, and is found by its
        // description. Its amount keeps two decimals and its status is "0", the value an open
        // request keeps in the server-error test.
        MoneyRequest sent = server.store().requests(BEN).stream()
                .filter(q -> "Snacks".equals(q.description)).findFirst().orElse(null);
        assertNotNull(sent);
        assertEquals("15.00", sent.amount.toPlainString());
        assertEquals("0", sent.status);
        // Ben signs in on the same app; his pending list shows Ana's request with the amount
        // formatted as "NAf 15.00".
        HomeActivity bensHome = home("7002222", "friend123");
        click(bensHome, R.id.pending_request_layout);
        PendingRequestActivity bens = (PendingRequestActivity) next(bensHome);
        assertTrue(shows(waitForRow(bens, R.id.pending_request_recycler, "Request from Ana Martis"), "NAf 15.00"));
    }

    @Test
    public void requestChecks() {
        HomeActivity home = home("7001234", "secret123");
        PaymentRequestActivity choose = (PaymentRequestActivity) requestBy(home, R.id.mTvRequestContact);
        // The contact list shows Ben but has no row for Plumber. Typing Ben's local number in the
        // search box then narrows the list to "Ben Rojer".
        waitForRow(choose, R.id.pay_request_recycler, "Ben");
        assertNull(row(choose, R.id.pay_request_recycler, "Plumber"));
        type(choose, R.id.search_edt, "7002222");
        waitForRow(choose, R.id.pay_request_recycler, "Ben Rojer").performClick();
        SendRequestConfirmationActivity confirm = (SendRequestConfirmationActivity) next(choose);
        // The button checks the fields in order: a missing amount, then a zero amount, then a
        // missing description. Each refusal is a toast, and the store still holds 3 requests for
        // ANA afterwards.
        click(confirm, R.id.pay_request_btn);
        assertEquals("Enter Amount", ShadowToast.getTextOfLatestToast());
        type(confirm, R.id.amount_request, "0.00");
        click(confirm, R.id.pay_request_btn);
        assertEquals("The amount can not be NAf 0.00", ShadowToast.getTextOfLatestToast());
        type(confirm, R.id.amount_request, "5.00");
        click(confirm, R.id.pay_request_btn);
        assertEquals("Please Enter Description", ShadowToast.getTextOfLatestToast());
        assertEquals(3, server.store().requests(ANA).size());
    }

    @Test
    public void requestByQrCode() throws Exception {
        HomeActivity home = home("7001234", "secret123");
        CreateQRCodeRequestActivity create = (CreateQRCodeRequestActivity) requestBy(home, R.id.mTvRequestQrCode);
        // Generate checks the amount, then the description, then that the amount is above zero. So
        // "0" gets past the first check and is refused only once a description is typed.
        click(create, R.id.mTvGenerateCode);
        assertEquals("Please enter Amount", ShadowToast.getTextOfLatestToast());
        type(create, R.id.amount_request, "0");
        click(create, R.id.mTvGenerateCode);
        assertEquals("Please enter Description", ShadowToast.getTextOfLatestToast());
        type(create, R.id.description, "Taxi");
        click(create, R.id.mTvGenerateCode);
        assertEquals("Please Amount more than 0.00", ShadowToast.getTextOfLatestToast());
        type(create, R.id.amount_request, "12");
        click(create, R.id.mTvGenerateCode);
        CheckGeneratedQrCodeActivity qr = (CheckGeneratedQrCodeActivity) next(create);

        ImageView code = qr.findViewById(R.id.mImgGeneratedCode);
        // The code image is set after the screen opens, so the test waits for a BitmapDrawable. It
        // copies the image's ARGB pixels and decodes them with ZXing's QRCodeReader. The decoded
        // text is JSON holding the user's id, name and phone, the description, and the typed "12"
        // formatted as "12.00".
        waitUntil("the QR code", () -> code.getDrawable() instanceof BitmapDrawable);
        Bitmap bitmap = ((BitmapDrawable) code.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        JsonObject json = new Gson().fromJson(text, JsonObject.class);
        assertEquals("1", json.get("UserId").getAsString());
        assertEquals("Ana", json.get("UserName").getAsString());
        assertEquals(ANA, json.get("UserPhone").getAsString());
        assertEquals("12.00", json.get("Amount").getAsString());
        assertEquals("Taxi", json.get("Description").getAsString());
    }

    @Test
    public void payReceivedRequest() {
        PayRequestDetailActivity detail = conversationWithBen();
        // Rows in the conversation: 0 is "Received", 1 is Ben's open request labelled "Requested",
        // which carries the pay and decline buttons, and 2 is "Decline".
        assertEquals("Received", label(detail, 0));
        assertEquals("Decline", label(detail, 2));
        assertEquals("Requested", label(detail, 1));
        conversationRow(detail, 1).findViewById(R.id.pay_request).performClick();
        // Pay opens the full-screen form with Ben's amount, 20.00, filled in. After "Completed",
        // request "2" has status "1", and the store's balances for both accounts have changed.
        PayOrRequestFullScreenActivity pay = (PayOrRequestFullScreenActivity) next(detail);
        assertEquals("20.00", ((TextView) pay.findViewById(R.id.amount_request)).getText().toString());
        click(pay, R.id.pay_request_btn);
        waitUntil("Completed", () -> shows(dialogView(R.id.top_text), "Completed"));
        assertEquals("1", request(ANA, "2").status);
        assertEquals("480.00", server.store().balance(ANA));
        assertEquals("270.00", server.store().balance(BEN));
    }

    @Test
    public void recycledConversationRowsShowTheirOwnButtons() {
        // Ana's first request to Ben is still open: the conversation holds her open request (row
        // 0), Ben's open request (1) and her declined one (2).
        request(ANA, "1").status = "0";
        PayRequestDetailActivity detail = conversationWithBen();
        // Scrolling binds Ben's open request at position 1, and bindIntoRow then gives that holder
        // the declined entry at 2. The accept/reject buttons must be hidden again rather than kept
        // from the earlier binding. The reverse check gives row 0's holder the open entry, and the
        // pay button must become visible.
        conversationRow(detail, 1);
        View declined = bindIntoRow(detail, R.id.payDetailRequest, 1, 2);
        assertEquals(View.GONE, declined.findViewById(R.id.accept_reject_layout).getVisibility());
        conversationRow(detail, 0);
        View received = bindIntoRow(detail, R.id.payDetailRequest, 0, 1);
        assertEquals(View.VISIBLE, received.findViewById(R.id.pay_request).getVisibility());

        // With request "3" at status "3", restarting the screen with the same intent reloads the
        // list, which now reads "Request was cancelled". A holder reused for that row must also
        // hide its buttons.
        request(ANA, "3").status = "3";
        PayRequestDetailActivity again = start(PayRequestDetailActivity.class, detail.getIntent());
        waitForRow(again, R.id.payDetailRequest, "Request was cancelled");
        conversationRow(again, 1);
        View cancelled = bindIntoRow(again, R.id.payDetailRequest, 1, 2);
        assertEquals(View.GONE, cancelled.findViewById(R.id.accept_reject_layout).getVisibility());
    }

    @Test
    public void declineReceivedRequest() {
        PayRequestDetailActivity detail = conversationWithBen();
        // waitForNext is used because the screen restarts only after the server has answered.
        // Request "2" ends with status "2", and the reloaded list has no "Requested" row left.
        conversationRow(detail, 1).findViewById(R.id.decline_request).performClick();
        PayRequestDetailActivity again = (PayRequestDetailActivity) waitForNext(detail);
        assertEquals("2", request(ANA, "2").status);
        waitForRow(again, R.id.payDetailRequest, "Declined");
        assertNull(row(again, R.id.payDetailRequest, "Requested"));
    }

    @Test
    public void requestAndCancelInConversation() {
        PayRequestDetailActivity detail = conversationWithBen();
        // request_detail_text opens the full-screen form for asking Ben. The new request is stored
        // under BEN with amount "8.00".
        click(detail, R.id.request_detail_text);
        PayOrRequestFullScreenActivity ask = (PayOrRequestFullScreenActivity) next(detail);
        type(ask, R.id.amount_request, "8");
        type(ask, R.id.description, "Coffee");
        click(ask, R.id.pay_request_btn);
        waitUntil("Request Sent", () -> shows(dialogView(R.id.top_text), "Request Sent"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        MoneyRequest mine = server.store().requests(BEN).stream()
                .filter(q -> "Coffee".equals(q.description)).findFirst().orElse(null);
        assertEquals("8.00", mine.amount.toPlainString());

        // After the dialog the form opens the conversation again. Ana's own open row reads
        // "Requested", and its decline button cancels the request once the confirmation's positive
        // button is tapped. That cancel sets status "3" on the same stored object.
        PayRequestDetailActivity back = (PayRequestDetailActivity) next(ask);
        View own = waitForRow(back, R.id.payDetailRequest, "NAf 8.00");
        assertTrue(shows(own, "Requested"));
        own.findViewById(R.id.decline_request).performClick();
        AlertDialog sure = ShadowAlertDialog.getLatestAlertDialog();
        sure.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForRow(back, R.id.payDetailRequest, "Request was cancelled");
        assertEquals("3", mine.status);
    }

    @Test
    public void settledRequestIsRefused() throws Exception {
        PayRequestDetailActivity detail = conversationWithBen();
        // Meanwhile Ben withdraws his request from his phone.
        HttpURLConnection call = (HttpURLConnection) new URL(server.baseUrl() + "/API/transaction/declineByOwn")
                .openConnection();
        call.setDoOutput(true);
        call.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = call.getOutputStream()) {
            out.write("cancal_order_id=2".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, call.getResponseCode());

        // Declining the request that is now cancelled is refused: the progress indicator closes,
        // no activity starts, and the status stays "3".
        conversationRow(detail, 1).findViewById(R.id.decline_request).performClick();
        waitUntil("the refusal", () -> !Utils.isShowProgress());
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertEquals("3", request(ANA, "2").status);
    }

    @Test
    public void heldAccountIsToldOnTheRequestScreen() {
        HomeActivity home = home("7001234", "secret123");
        // The hold is set after sign-in so Home loads normally. The alert appears only once the
        // screen after the contact pick opens.
        server.store().account(ANA).status = "Hold";
        PaymentRequestActivity choose = (PaymentRequestActivity) requestBy(home, R.id.mTvRequestContact);
        waitForRow(choose, R.id.request_recent_recycler, "Ben Rojer").performClick();
        next(choose);
        waitUntil("the hold alert", () -> shows(dialogView(android.R.id.message), HOLD));
    }

    @Test
    public void heldAccountIsToldOnTheFullScreenRequest() {
        PayRequestDetailActivity detail = conversationWithBen();
        // Same hold, met on the full-screen request form opened from the conversation.
        server.store().account(ANA).status = "Hold";
        click(detail, R.id.request_detail_text);
        next(detail);
        waitUntil("the hold alert", () -> shows(dialogView(android.R.id.message), HOLD));
    }

    @Test
    public void serverErrorsInTheConversationCloseTheSpinner() {
        PayRequestDetailActivity detail = conversationWithBen();
        // answerNext makes the next call to that endpoint return 500. The decline fails, status
        // stays "0", and the progress indicator must still close. The list fetch on returning to
        // the screen then fails the same way.
        server.answerNext("Transaction/acceptDeclineRequest", 500, "Server error");
        conversationRow(detail, 1).findViewById(R.id.decline_request).performClick();
        waitUntil("the spinner to close after the answer", () -> !Utils.isShowProgress());
        assertEquals("0", request(ANA, "2").status);

        server.answerNext("transaction/getRequestTransaction", 500, "Server error");
        returnTo(detail);
        waitUntil("the spinner to close after the list", () -> !Utils.isShowProgress());
    }

    /** A server error, then an entry without its keys: both end in the empty state. */
    @Test
    public void unreadablePendingRequestsShowTheEmptyState() {
        HomeActivity home = home("7001234", "secret123");
        // Each pair is a status code and body, queued before the pending list is opened. The
        // second is a success whose data holds one empty entry. Either way, no_pending must show
        // and the progress bar must be hidden.
        String[][] replies = {{"500", "Server error"}, {"200", "{\"statusCode\":\"true\",\"data\":[{}]}"}};
        for (String[] reply : replies) {
            server.answerNext("Transaction/pendingRequest", Integer.parseInt(reply[0]), reply[1]);
            click(home, R.id.pending_request_layout);
            Activity pending = next(home);
            waitUntil("the empty state", () -> pending.findViewById(R.id.no_pending).isShown());
            assertFalse(pending.findViewById(R.id.mProgressbar).isShown());
        }
    }
}
