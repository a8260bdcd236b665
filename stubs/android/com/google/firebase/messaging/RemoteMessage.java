// Stand-in for com.google.firebase.messaging.RemoteMessage (firebase-messaging), not on the class
// path; see com.google.firebase.FirebaseApp. A push message carrying its data map; whoever delivers
// a message (a run, a test) builds it with the public constructor.
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        // A copy the receiver may change (MyFirebaseMessageService clears it)
        this.data = new HashMap<>(data);
    }

    public Map<String, String> getData() {
        return data;
    }
}
