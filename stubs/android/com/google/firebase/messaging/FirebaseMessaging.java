// Stand-in for Firebase Cloud Messaging and Instance ID (Google's messaging server and Play
// services, not rebuilt here). Only the members that the app calls.
package com.google.firebase.messaging;

import android.util.Log;

/**
 * Topic subscriptions; with no server to tell, each one is only logged.
 */
public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public void subscribeToTopic(String topic) {
        // Only logged; the real call registers the topic with the server.
        Log.i("FirebaseMessaging", "subscribeToTopic " + topic);
    }
}
