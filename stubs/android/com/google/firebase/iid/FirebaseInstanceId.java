// Stand-in for Firebase Cloud Messaging and Instance ID (Google's messaging server and Play
// services, not rebuilt here). Only the members that the app calls.
package com.google.firebase.iid;

import java.util.UUID;

/**
 * This install's instance ID token, made here once instead of by the server.
 */
public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    /**
     * Made anew at each process start, unlike the real token, which persists across runs.
     */
    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }
}
