/*
 * Runs when Firebase issues a new instance ID token; the token is only fetched, not stored or sent
 * anywhere.
 */
package com.ixdavex.marqapp.Recursos;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        FirebaseInstanceId.getInstance().getToken();
    }
}
