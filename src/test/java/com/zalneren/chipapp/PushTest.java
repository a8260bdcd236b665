/*
 * Feeds data messages into MyFirebaseMessageService as push deliveries, then follows the
 * notification each one posts to the screen its tap opens. Ana is signed in before every test.
 * deliver builds the message from alternating key/value strings, runs the service, and returns the
 * tap intent saved in the notification's PendingIntent. tap starts the activity class that intent
 * names, passing the intent itself so its extras reach the screen. Each test then checks which
 * screen opened and what it shows or alerts.
 */
package com.zalneren.chipapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.zalneren.chipapp.view.activities.CashOutList;
import com.zalneren.chipapp.view.activities.CompletePaymentActivity;
import com.zalneren.chipapp.view.activities.HomeActivity;
import com.zalneren.chipapp.view.activities.PayRequestDetailActivity;
import com.zalneren.chipapp.view.service.MyFirebaseMessageService;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Push messages the host delivers to MyFirebaseMessageService, and the screens their notifications open. */
public class PushTest extends AppRun {

    @Before
    public void signInAna() {
        signIn("7001234", "secret123");
    }

    /** Delivers a data message as the host does; returns the tap intent of the notification it posted. */
    private Intent deliver(String... pairs) {
        // Arguments alternate key then value; an odd count would throw
        // ArrayIndexOutOfBoundsException at pairs[i + 1].
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            data.put(pairs[i], pairs[i + 1]);
        }
        MyFirebaseMessageService service = Robolectric.setupService(MyFirebaseMessageService.class);
        service.onMessageReceived(new RemoteMessage(data));
        NotificationManager manager = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads the notification posted with id 0; a null here means the message type posted
        // nothing under that id.
        Notification posted = shadowOf(manager).getNotification(0);
        assertNotNull("no notification posted", posted);
        // The shadow keeps the Intent the PendingIntent was built from, which is what a tap would
        // launch.
        return shadowOf(posted.contentIntent).getSavedIntent();
    }

    private Activity tap(Intent intent) {
        try {
            // The target class comes from the intent's component, and the intent itself is passed
            // to start so the screen sees the same extras.
            return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void paymentOpensCompletedPaymentsThroughHome() {
        // A payment transfer opens Home first, and Home then goes on to the completed-payment
        // screen.
        Activity home = tap(deliver("title", "Payment", "type", "Payment Transfer", "id", "3"));
        assertEquals(HomeActivity.class, home.getClass());
        Activity completed = next(home);
        assertEquals(CompletePaymentActivity.class, completed.getClass());
        waitForText(completed, "Paid to : Kas Store");
    }

    @Test
    public void cashOutConfirmationOpensTheHistory() {
        Activity history = tap(deliver("title", "Confirm", "type", "Cash out confirmed"));
        assertEquals(CashOutList.class, history.getClass());
        waitForText(history, "Account no : ");
    }

    @Test
    public void requestAndDeclineOpenTheConversation() {
        String[] types = {"Request", "Payment Declined"};
        // Both message types are checked to lead to the same conversation screen with the same
        // extras.
        for (String type : types) {
            // "image" is sent as the literal text "null", as the message data carries it.
            Intent tap = deliver("title", "Ben Rojer", "type", type, "id", "3", "image", "null",
                    "phoneno", "+5997002222", "sendername", "Ben Rojer");
            Activity chat = tap(tap);
            assertEquals(PayRequestDetailActivity.class, chat.getClass());
            assertEquals("3", tap.getStringExtra("friendId"));
            assertEquals("Ben Rojer", tap.getStringExtra("name"));
            assertEquals("+5997002222", tap.getStringExtra("phno"));
            waitForText(chat, "NAf ");
        }
    }

    @Test
    public void holdAndDeleteShowHomesAlert() {
        tap(deliver("title", "Hold", "type", "hold"));
        // Home's alert is read as the latest AlertDialog; the second delivery below replaces it as
        // the latest.
        AlertDialog hold = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Your account has been put on hold by the administrators. Please check your registered email.",
                shadowOf(hold).getMessage().toString());

        tap(deliver("title", "Account deleted", "type", "delete"));
        assertEquals("Sorry, Your account has been removed due to policy violation.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
