// Stand-in for Firebase Auth (not served): signs in the accounts of stubs/accounts.json, kept in memory for the process.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import stubs.StubAccounts;

public class FirebaseAuth {
    private static FirebaseAuth instance;

    private volatile FirebaseUser currentUser;
    private volatile String languageCode;

    FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /**
     * Stored but never read here.
     */
    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public Task<AuthResult> signInWithEmailAndPassword(final String email, final String password) {
        return signIn(new AuthCredential() {
            @Override
            StubAccounts.Account resolve() throws FirebaseAuthException {
                StubAccounts.Account account = StubAccounts.byEmail(email);
                if (account == null) {
                    throw new FirebaseAuthInvalidUserException("ERROR_USER_NOT_FOUND",
                            "There is no user record corresponding to this identifier. The user may have been deleted.");
                }
                if (account.password == null || !account.password.equals(password)) {
                    throw new FirebaseAuthInvalidCredentialsException("ERROR_WRONG_PASSWORD",
                            "The password is invalid or the user does not have a password.");
                }
                return account;
            }
        });
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        return signIn(credential);
    }

    /**
     * Only clears the user; there are no auth-state listeners here, unlike Firebase.
     */
    public void signOut() {
        currentUser = null;
    }

    /** The answer arrives later on the main looper, as the service's reply would. */
    private Task<AuthResult> signIn(final AuthCredential credential) {
        final TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The credential is checked on the main thread, and currentUser is set before
                    // the task completes, so success listeners already see it.
                    final FirebaseUser user = new FirebaseUser(credential.resolve().uid);
                    currentUser = user;
                    source.setResult(new AuthResult() {
                    });
                } catch (FirebaseAuthException e) {
                    source.setException(e);
                }
            }
        });
        return source.getTask();
    }
}
