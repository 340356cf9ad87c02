// Stand-in for Firebase Auth (not served): a signed-in account whose ID token names its uid.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {
    private static final long TOKEN_LIFETIME_SECONDS = 3600;

    final String uid;
    private GetTokenResult token;

    FirebaseUser(String uid) {
        this.uid = uid;
        this.token = newToken();
    }

    /**
     * A valid cached token, or a new one when forced or expired; the task is complete when returned, so callers
     * may block on it off the main thread (Tasks.await) without the main looper running.
     */
    public synchronized Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        if (forceRefresh || token.getExpirationTimestamp() * 1000 <= System.currentTimeMillis()) {
            token = newToken();
        }
        return Tasks.forResult(token);
    }

    /**
     * The token is plain text naming the uid, not a signed JWT as Firebase issues.
     */
    private GetTokenResult newToken() {
        return new GetTokenResult("stub-id-token:" + uid,
                System.currentTimeMillis() / 1000 + TOKEN_LIFETIME_SECONDS);
    }
}
