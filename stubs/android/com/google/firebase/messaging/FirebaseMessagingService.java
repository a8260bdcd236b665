// Stand-in for com.google.firebase.messaging.FirebaseMessagingService (firebase-messaging), not on
// the class path; see com.google.firebase.FirebaseApp. A plain Service whose callbacks receive a new
// token and incoming push messages; nothing binds to it.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }
}
