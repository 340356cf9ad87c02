// Stand-in for Google sign-in (play-services-auth): reads the account the chooser stand-in returned through onActivityResult.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.INTERNAL_ERROR)));
        }
        if (data.getStringExtra(GoogleAccountChooserActivity.RESULT_UID) == null) {
            return Tasks.forException(new ApiException(new Status(data.getIntExtra(
                    GoogleAccountChooserActivity.RESULT_STATUS_CODE, CommonStatusCodes.INTERNAL_ERROR))));
        }
        // The account carries only the ID token here; the real one also holds the account's ID
        // and, when requested, its e-mail.
        return Tasks.forResult(new GoogleSignInAccount(
                data.getStringExtra(GoogleAccountChooserActivity.RESULT_ID_TOKEN)));
    }
}
