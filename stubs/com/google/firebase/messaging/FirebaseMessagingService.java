/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService
 * (com.google.firebase.messaging), which no registry here serves. Written from the app's calls:
 * MyFirebaseMessagingService extends it and overrides onMessageReceived(RemoteMessage), calling
 * super first. A plain Service that binds to nothing; no push ever arrives on its own: a message
 * reaches onMessageReceived only when a test or the start command builds a RemoteMessage and calls
 * the service's onMessageReceived itself.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
