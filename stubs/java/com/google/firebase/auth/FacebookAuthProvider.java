// Stand-in for Firebase Auth (not served): a credential from a Facebook access token ("facebook-access-token:<uid>").
package com.google.firebase.auth;

import stubs.StubAccounts;

public class FacebookAuthProvider {
    private FacebookAuthProvider() {
    }

    /**
     * The token is never sent anywhere; it is resolved only when a sign-in runs.
     */
    public static AuthCredential getCredential(final String accessToken) {
        return new AuthCredential() {
            @Override
            StubAccounts.Account resolve() throws FirebaseAuthException {
                return resolveProviderToken(accessToken, "facebook-access-token:", false);
            }
        };
    }
}
