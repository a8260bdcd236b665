// Stand-in for com.google.firebase.iid.InstanceIdResult (firebase-iid), not on the class path; see
// FirebaseApp. Only the member the app calls.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
