package com.google.firebase.iid;

import java.util.UUID;

/**
 * Stand-in for Firebase's instance id: this install's token, made once.
 */
public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    /**
     * This token is new on each process start, unlike Firebase's, which persists across runs.
     */
    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }
}
