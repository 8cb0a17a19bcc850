package com.velvinia.pothwariDaramay.services;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * Receives Firebase instance ID token refreshes for this device.
 */
public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    private static final String TAG = "custom_message";

    /**
     * Called when the InstanceID token is generated or updated.
     */
    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        // Logs only that a token arrived, never the token value itself.
        Log.d(TAG, "Refreshed token received");

        // Every refreshed token is passed on, including tokens issued after reinstall or data
        // clear.
        sendRegistrationToServer(refreshedToken);
    }

    /**
     * Hook for registering the token with a server; currently does nothing.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
    }
}
