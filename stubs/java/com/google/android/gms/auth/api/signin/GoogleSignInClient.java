// Stand-in for Google sign-in (play-services-auth): its sign-in intent opens the account chooser stand-in.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

public class GoogleSignInClient {
    private final Activity activity;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.activity = activity;
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(activity, GoogleAccountChooserActivity.class)
                .putExtra(GoogleAccountChooserActivity.EXTRA_SERVER_CLIENT_ID, options.serverClientId);
    }
}
