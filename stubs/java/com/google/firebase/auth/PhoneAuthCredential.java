// Stand-in for Firebase Auth (not served): a verification id with the code the user typed.
package com.google.firebase.auth;

import stubs.StubAccounts;

public class PhoneAuthCredential extends AuthCredential {
    private final String verificationId;
    private final String smsCode;

    PhoneAuthCredential(String verificationId, String smsCode) {
        this.verificationId = verificationId;
        this.smsCode = smsCode;
    }

    @Override
    StubAccounts.Account resolve() throws FirebaseAuthException {
        // Sessions live in memory and are never removed here, so one code can sign in again.
        String[] session = verificationId == null ? null : PhoneAuthProvider.SESSIONS.get(verificationId);
        if (session == null) {
            throw new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_VERIFICATION_ID",
                    "The verification ID used to create the phone auth credential is invalid.");
        }
        if (!session[1].equals(smsCode)) {
            throw new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_VERIFICATION_CODE",
                    "The sms verification code used to create the phone auth credential is invalid.");
        }
        // A number that no account has signs in a new user, as the real service does.
        StubAccounts.Account account = StubAccounts.byPhoneNumber(session[0]);
        return account != null ? account : StubAccounts.newPhoneAccount(session[0]);
    }
}
