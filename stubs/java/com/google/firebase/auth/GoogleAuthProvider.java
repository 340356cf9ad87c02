// Stand-in for Firebase Auth (not served): a credential from a Google ID token ("google-id-token:<uid>").
package com.google.firebase.auth;

import stubs.StubAccounts;

public class GoogleAuthProvider {
    private GoogleAuthProvider() {
    }

    /**
     * The access token is ignored; only the ID token is read.
     */
    public static AuthCredential getCredential(final String idToken, final String accessToken) {
        return new AuthCredential() {
            @Override
            StubAccounts.Account resolve() throws FirebaseAuthException {
                return resolveProviderToken(idToken, "google-id-token:", true);
            }
        };
    }
}
