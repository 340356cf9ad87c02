// Stand-in for the Facebook SDK (login): the login screen; logs in the account named by the extra or system property
// "stub.facebook.account" (uid or e-mail), else the first with "facebook": true in stubs/accounts.json.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import stubs.StubAccounts;

public class FacebookLoginActivity extends Activity {
    public static final String EXTRA_ACCOUNT = "stub.facebook.account";
    static final String EXTRA_PERMISSIONS = "permissions";
    static final String RESULT_UID = "uid";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String name = getIntent().getStringExtra(EXTRA_ACCOUNT);
        if (name == null) {
            name = System.getProperty(EXTRA_ACCOUNT);
        }
        StubAccounts.Account account = StubAccounts.pick(name, false);
        if (account == null) {
            // No account to log in with: the same as the user closing the login screen.
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(RESULT_UID, account.uid));
        }
        // Finishes at once with its result, where the SDK's login shows a screen and waits for the
        // user.
        finish();
    }
}
