/*
 * Turns incoming Firebase Cloud Messaging data messages into system notifications whose tap opens
 * HomeActivity, CashOutList or PayRequestDetailActivity with extras. onMessageReceived copies
 * payload values into instance fields and then picks one case from the title and type in a fixed
 * order. On Android O and later it passes a title and a short tag to createNotification, which
 * builds the target intent and posts it through setOreo. On older devices the intent is mostly
 * built inline and posted through setIntent. Both posting methods use notification id 0 and
 * request code 0, so each new notification replaces the one before it.
 */
package com.zalneren.chipapp.view.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zalneren.chipapp.R;
import com.zalneren.chipapp.view.activities.CashOutList;
import com.zalneren.chipapp.view.activities.HomeActivity;
import com.zalneren.chipapp.view.activities.PayRequestDetailActivity;

public class MyFirebaseMessageService  extends FirebaseMessagingService {

        /**
         * Per-message values shared between onMessageReceived and the intent builders. They are
         * overwritten only by the keys read for the current message, so fields that a branch does
         * not read keep whatever an earlier message on this service instance left in them.
         */
        String title,message,id,type,phoneno,sendername,photo,userid;
    private NotificationCompat.Builder mBuilder;


    /**
     * Used only as the builder's channel in setOreo; on Android O and later it is replaced by
     * NOTIFICATION_CHANNEL_ID before the notification is built.
     */
    String channelId="Notification_channel";

    /**
     * Matching keys for the payload. Except for the exact "Hold", "Unhold" and "Confirm" titles,
     * every check lowercases both sides and tests containment. For example, a type "payment
     * declined by user" matches decline.
     */
    String request="Request",payment="Payment Accepted",decline="Payment Declined",paymenttransfer="Payment Transfer",paymentadd="Added Money" ,paymentdeduct="Deduct Money" ,account_delete="Account deleted",direct_topup="WalletTopup";
    private NotificationManager mNotificationManager;
    /**
     * Id of the channel that is actually created and used on Android O and later.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "10001";
    private  NotificationChannel mChannel;
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);


    }

    /**
     * Each routing check can throw, for example title.toLowerCase() when the payload has no
     * "title" key. The catch below logs the exception, and in that case no notification is shown.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        try {
            Log.d("firebaseRemoteMessage", remoteMessage.getData().toString());
            // A missing "type" key leaves type null. That only throws if routing reaches one of
            // the type checks, and setIntent and setOreo also use type as the content text.
            type = remoteMessage.getData().get("type");
            title = remoteMessage.getData().get("title");
            // Wallet top-up payloads carry only a user id. The sender details id, image, phone
            // number and name are read only for every other title.
            if (title.toLowerCase().contains(direct_topup.toLowerCase())) {
                userid = remoteMessage.getData().get("userid");

                Log.d("firebaseRemoteMessage", title);
            } else {
                id = remoteMessage.getData().get("id");
                photo=remoteMessage.getData().get("image");
                phoneno=remoteMessage.getData().get("phoneno");
                sendername=remoteMessage.getData().get("sendername");
            }

            // Runs after the needed values have been copied into fields, so nothing below reads
            // the payload map again.
            remoteMessage.getData().clear();

            // The order of this chain matters because several checks overlap. A title such as
            // "Hold" is tested before any type check, and the transfer check comes before the
            // later payment checks.
            if (title.equals("Hold")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    createNotification(title, message);
                } else {
                    // On older devices the tap intent is built here and posted through setIntent,
                    // which uses no channel.
                    Intent notificationIntent = new Intent(MyFirebaseMessageService.this, HomeActivity.class);

                    notificationIntent.putExtra("check", true);
                    notificationIntent.putExtra("type", "hold");
                    notificationIntent.putExtra("friendId", id);
                    notificationIntent.putExtra("isPin",true);
                    notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    setIntent(notificationIntent);

                }

            } else if (title.equals("Unhold")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    createNotification(title, message);
                } else {

                    Intent notificationIntent = new Intent(MyFirebaseMessageService.this, HomeActivity.class);
                    notificationIntent.putExtra("check", false);
                    notificationIntent.putExtra("type", "unhold");
                    notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    setIntent(notificationIntent);

                }
            } else if (type.toLowerCase().contains(paymenttransfer.toLowerCase())) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    createNotification(title, "transfer");
                } else {

                    Intent notificationIntent = new Intent(MyFirebaseMessageService.this, HomeActivity.class);

                    notificationIntent.putExtra("type", "payment");
                    setIntent(notificationIntent);

                }
            } else if (title.equals("Confirm")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    createNotification(title, message);
                } else {

                    Intent notificationIntent = new Intent(MyFirebaseMessageService.this, CashOutList.class);

                    setIntent(notificationIntent);

                }


            } else if (type.toLowerCase().contains(request.toLowerCase())) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    createNotification(title, "request");
                } else {
                    Intent notificationIntent = new Intent(MyFirebaseMessageService.this, PayRequestDetailActivity.class);
                    notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    notificationIntent.putExtra("friendId", id);
                    notificationIntent.putExtra("image", photo);
                    notificationIntent.putExtra("name", sendername);
                    notificationIntent.putExtra("phno", phoneno);
                    setIntent(notificationIntent);

                }
            } else if (title.toLowerCase().contains(account_delete.toLowerCase())) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // The fixed title "Account Deleted" is passed on so that createNotification's
                    // exact title check matches even when the incoming title only contains the
                    // phrase in another case.
                    createNotification("Account Deleted", message);
                } else {

                    Intent notificationIntent = new Intent(MyFirebaseMessageService.this, HomeActivity.class);


                    notificationIntent.putExtra("check", true);
                    notificationIntent.putExtra("type", "delete");
                    notificationIntent.putExtra("isPin",true);

                    notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    setIntent(notificationIntent);

                }

            }   else if (title.toLowerCase().contains(direct_topup.toLowerCase())) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // createNotification receives "WalletTopup" with the tag "message". No earlier
                    // title or tag check matches that pair, so it reaches the
                    // title.equals(direct_topup) case.
                    createNotification(direct_topup, "message");
                } else {

                    Intent notificationIntent = new Intent(MyFirebaseMessageService.this, HomeActivity.class);

                    notificationIntent.putExtra("check", true);
                    notificationIntent.putExtra("type", "payment");
                    notificationIntent.putExtra("isPin",true);

                    notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    setIntent(notificationIntent);

                }

            } else if (type.toLowerCase().contains(decline.toLowerCase())) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    createNotification(title, "decline");
                } else {
                    Intent notificationIntent = new Intent(MyFirebaseMessageService.this, HomeActivity.class);
                    notificationIntent.putExtra("type", "decline");
                    notificationIntent.putExtra("isPin",true);
                    // setOreo checks the SDK version itself, so on older devices it skips channel
                    // creation and only builds and posts the notification.
                    setOreo(notificationIntent);


                }
            } else if (type.toLowerCase().contains(payment.toLowerCase())) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    createNotification(title, "payment");
                } else {

                    Intent notificationIntent = new Intent(MyFirebaseMessageService.this, HomeActivity.class);

                    notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    notificationIntent.putExtra("check", false);
                    notificationIntent.putExtra("isPin",true);

                    notificationIntent.putExtra("type", "Payment");


                    setIntent(notificationIntent);
                }
            } else if (title.toLowerCase().contains(paymentadd.toLowerCase())) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    createNotification(title, "paymentadd");
                } else {

                    Intent notificationIntent = new Intent(MyFirebaseMessageService.this, HomeActivity.class);

                    notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    notificationIntent.putExtra("check", false);
                    notificationIntent.putExtra("isPin",true);


                    setIntent(notificationIntent);
                }

            } else if (title.toLowerCase().contains(paymentdeduct.toLowerCase())) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    createNotification(title, "paymetdeduct");
                } else {

                    Intent notificationIntent = new Intent(MyFirebaseMessageService.this, HomeActivity.class);

                    notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    notificationIntent.putExtra("check", false);
                    notificationIntent.putExtra("isPin",true);


                    setIntent(notificationIntent);
                }

            } else if (type.toLowerCase().contains(payment.toLowerCase())) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    createNotification(title, "payment");
                } else {

                    Intent notificationIntent = new Intent(MyFirebaseMessageService.this, HomeActivity.class);

                    notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    notificationIntent.putExtra("check", false);
                    notificationIntent.putExtra("type", "Payment");
                    notificationIntent.putExtra("isPin",true);

                    setIntent(notificationIntent);
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    createNotification(title, message);
                } else {

                    Intent notificationIntent = new Intent(MyFirebaseMessageService.this, PayRequestDetailActivity.class);
                    notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    notificationIntent.putExtra("friendId", id);
                    notificationIntent.putExtra("image", photo);
                    notificationIntent.putExtra("name", sendername);
                    notificationIntent.putExtra("phno", phoneno);

                    setIntent(notificationIntent);


                }
            }
        }catch (Exception e)
        {
            Log.d("exception",e.toString());
        }

    }
    /**
     * Posts a notification without a channel, for devices below Android O.
     */
    void setIntent(Intent notificationIntent)
    {
        // FLAG_ONE_SHOT lets this PendingIntent be sent only once. Request code 0 is shared with
        // setOreo's PendingIntent.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, PendingIntent.FLAG_ONE_SHOT);


        // The content text is the type field from the current message, not the title.
        Notification notification = new NotificationCompat.Builder(this)
                .setContentTitle("chipapp")
                .setContentText(type)
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .setSmallIcon(R.drawable.notification_icon)
                .build();


        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Id 0 is also used by setOreo, so this replaces any notification already posted by this
        // service.
        notificationManager.notify(0, notification);
    }
    /**
     * Chooses the tap target first by an exact title ("Hold", "Unhold", "Account Deleted",
     * "Confirm"), then by the tag in message, then by the wallet top-up title, and otherwise opens
     * PayRequestDetailActivity. For example, a title "Confirm" opens CashOutList whatever the tag
     * is. All cases post through setOreo.
     */
    public void createNotification(String title, String message) {
        if (title.equals("Hold")) {

            Intent resultIntent = new Intent(this, HomeActivity.class);
            resultIntent.putExtra("type", "hold");

            resultIntent.putExtra("check", true);
            resultIntent.putExtra("isPin",true);

            setOreo(resultIntent);
        } else if (title.equals("Unhold")) {
            Intent resultIntent = new Intent(this, HomeActivity.class);


            resultIntent.putExtra("check", true);
            resultIntent.putExtra("type", "unhold");
            resultIntent.putExtra("isPin",true);

            setOreo(resultIntent);
        } else if (title.equals("Account Deleted")) {
            Intent resultIntent = new Intent(this, HomeActivity.class);
            resultIntent.putExtra("type", "delete");


            resultIntent.putExtra("check", true);

            resultIntent.putExtra("isPin",true);

            setOreo(resultIntent);
        } else if (title.equals("Confirm")) {
            Intent resultIntent = new Intent(this, CashOutList.class);

            setOreo(resultIntent);
        } else if ("payment".equals(message)) {
            Intent notificationIntent = new Intent(MyFirebaseMessageService.this, HomeActivity.class);

            notificationIntent.putExtra("isPin",true);
            notificationIntent.putExtra("type", "payment");
            setOreo(notificationIntent);

        } else if ("paymentadd".equals(message)) {
            Intent notificationIntent = new Intent(MyFirebaseMessageService.this, HomeActivity.class);

            notificationIntent.putExtra("isPin",true);

            setOreo(notificationIntent);

        }else if ("paymetdeduct".equals(message)) {
            Intent notificationIntent = new Intent(MyFirebaseMessageService.this, HomeActivity.class);

            notificationIntent.putExtra("isPin",true);

            setOreo(notificationIntent);

        }  else if ("request".equals(message)) {
            Intent resultIntent = new Intent(this, PayRequestDetailActivity.class);
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            resultIntent.putExtra("friendId", id);
            resultIntent.putExtra("image", photo);
            resultIntent.putExtra("name", sendername);
            resultIntent.putExtra("phno", phoneno);
            setOreo(resultIntent);

        } else if ("decline".equals(message)) {
            Intent resultIntent = new Intent(this, PayRequestDetailActivity.class);
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            resultIntent.putExtra("friendId", id);
            resultIntent.putExtra("image", photo);
            resultIntent.putExtra("name", sendername);
            resultIntent.putExtra("phno", phoneno);
            setOreo(resultIntent);

        } else if ("transfer".equals(message)) {
            Intent notificationIntent = new Intent(MyFirebaseMessageService.this, HomeActivity.class);

            notificationIntent.putExtra("type", "payment");
            notificationIntent.putExtra("isPin",true);

            setOreo(notificationIntent);

        } else if (title.equals(direct_topup)) {
            Intent notificationIntent = new Intent(MyFirebaseMessageService.this, HomeActivity.class);

            notificationIntent.putExtra("type", "payment");

            notificationIntent.putExtra("isPin",true);

            setOreo(notificationIntent);

        } else {
            Intent resultIntent = new Intent(this, PayRequestDetailActivity.class);
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            resultIntent.putExtra("friendId", id);
            resultIntent.putExtra("image", photo);
            resultIntent.putExtra("name", sendername);
            resultIntent.putExtra("phno", phoneno);
            setOreo(resultIntent);
        }

    }
    /**
     * Builds the notification, creates the high-importance channel on Android O and later, and
     * posts it under id 0. The builder and manager are kept in fields but are rebuilt on every
     * call.
     */
    void setOreo(Intent resultIntent)
    {

        // FLAG_UPDATE_CURRENT with request code 0 means a pending intent still held from an
        // earlier notification has its extras replaced by this intent's extras, provided both
        // intents resolve to the same target.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        mBuilder = new NotificationCompat.Builder(this, channelId);
        mBuilder.setSmallIcon(R.drawable.notification_icon);

        mBuilder.setContentTitle("Chip")
                .setContentText(type).setColor(getResources().getColor(R.color.colorAccent))
                .setAutoCancel(true)
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                .setContentIntent(resultPendingIntent);
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // The channel is created on every call. Once it exists, Android keeps its importance,
        // lights and vibration as first created, so changing these values later does not affect
        // devices that already have the channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "NOTIFICATION_CHANNEL_NAME", importance);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            // The values alternate off and on durations in milliseconds, starting with a 100 ms
            // wait before the first 200 ms vibration.
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            mBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }
        // Id 0 is shared with setIntent, so only the latest notification from this service stays
        // visible.
        mNotificationManager.notify(0, mBuilder.build());
    }
}
