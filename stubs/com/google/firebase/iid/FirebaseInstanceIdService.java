/*
 * Stand-in for Firebase's FirebaseInstanceIdService (com.google.firebase.iid), which no registry
 * here serves. Written from the app's calls: MyFirebaseInstanceIDService extends it and overrides
 * onTokenRefresh(). A plain Service that binds to nothing; no Firebase server exists, so nothing
 * calls onTokenRefresh() unless a test does.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
