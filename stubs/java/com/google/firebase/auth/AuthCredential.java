// Stand-in for Firebase Auth (not served): a credential that resolves to an account of stubs/accounts.json or fails as the service would.
package com.google.firebase.auth;

import stubs.StubAccounts;

/**
 * Unlike Firebase, offers no getProvider or getSignInMethod; resolve is package-private.
 */
public abstract class AuthCredential {
    AuthCredential() {
    }

    abstract StubAccounts.Account resolve() throws FirebaseAuthException;

    /** Google and Facebook tokens name the uid; an account without that provider collides as with one e-mail per account. */
    static StubAccounts.Account resolveProviderToken(String token, String prefix, boolean google) throws FirebaseAuthException {
        StubAccounts.Account account = StubAccounts.byUid(StubAccounts.uidOf(token, prefix));
        if (account == null) {
            throw new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_CREDENTIAL",
                    "The supplied auth credential is malformed or has expired.");
        }
        if (!(google ? account.google : account.facebook)) {
            throw new FirebaseAuthUserCollisionException("ERROR_ACCOUNT_EXISTS_WITH_DIFFERENT_CREDENTIAL",
                    "An account already exists with the same email address but different sign-in credentials."
                            + " Sign in using a provider associated with this email address.");
        }
        return account;
    }
}
