// Stand-in for Google sign-in (play-services-auth): the account chooser; picks the account named by the extra or
// system property "stub.google.account" (uid or e-mail), else the first with "google": true in stubs/accounts.json.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import stubs.StubAccounts;

public class GoogleAccountChooserActivity extends Activity {
    public static final String EXTRA_ACCOUNT = "stub.google.account";
    static final String EXTRA_SERVER_CLIENT_ID = "serverClientId";
    static final String RESULT_UID = "uid";
    static final String RESULT_ID_TOKEN = "idToken";
    static final String RESULT_STATUS_CODE = "statusCode";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String name = getIntent().getStringExtra(EXTRA_ACCOUNT);
        if (name == null) {
            name = System.getProperty(EXTRA_ACCOUNT);
        }
        StubAccounts.Account account = StubAccounts.pick(name, true);
        Intent data = new Intent();
        if (account == null) {
            // No account to choose: the same as the user backing out of the chooser.
            data.putExtra(RESULT_STATUS_CODE, GoogleSignInStatusCodes.SIGN_IN_CANCELLED);
            setResult(RESULT_CANCELED, data);
        } else {
            data.putExtra(RESULT_UID, account.uid);
            if (getIntent().getStringExtra(EXTRA_SERVER_CLIENT_ID) != null) {
                data.putExtra(RESULT_ID_TOKEN, "google-id-token:" + account.uid);
            }
            setResult(RESULT_OK, data);
        }
        // Finishes at once, where the real chooser shows the device's accounts and waits for a
        // choice.
        finish();
    }
}
