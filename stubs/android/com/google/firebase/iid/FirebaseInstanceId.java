// Stand-in for Firebase Instance ID (push can't be had here): holds this process's token; tests may replace it with setToken.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private static volatile String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }

    /** Null means no token is available yet. */
    public static void setToken(String newToken) {
        token = newToken;
    }
}
