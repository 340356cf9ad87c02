// Stand-in for Firebase Auth (not served): an ID token and its expiry (seconds since the epoch).
package com.google.firebase.auth;

/**
 * No claims or sign-in provider, unlike Firebase's getClaims.
 */
public class GetTokenResult {
    private final String token;
    private final long expirationTimestamp;

    GetTokenResult(String token, long expirationTimestamp) {
        this.token = token;
        this.expirationTimestamp = expirationTimestamp;
    }

    public String getToken() {
        return token;
    }

    public long getExpirationTimestamp() {
        return expirationTimestamp;
    }
}
