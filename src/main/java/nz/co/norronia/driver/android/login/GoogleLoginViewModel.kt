/*
 * Signs into Firebase with a Google account's ID token and publishes the result on loginState. It
 * reuses the FacebookLoginState type, wrapped in Event. signInWithGoogle builds the credential and
 * hands the task to one completion listener, which sets LOGGED_IN on success or FAILED_LOGIN with
 * a null message on failure.
 */
package nz.co.norronia.driver.android.login

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.crashlytics.FirebaseCrashlytics
import nz.co.norronia.driver.android.tool.Event

class GoogleLoginViewModel : ViewModel() {
    private val mutableLoginState = MutableLiveData<Event<FacebookLoginState>>()
    val loginState: LiveData<Event<FacebookLoginState>>
        get() = mutableLoginState

    /**
     * Unlike the Facebook flow, failures are not split by exception type. Each one is logged,
     * recorded when present and reported the same way, so no error code reaches observers.
     */
    private val onVerificationCompleted =
        OnCompleteListener<AuthResult> { task ->
            if (task.isSuccessful) {
                Log.d(TAG, "Google sign in completed with success")
                FirebaseCrashlytics.getInstance().log("Google sign in successful")
                mutableLoginState.value = Event(FacebookLoginState.LOGGED_IN)
            } else {
                val message = "Google sign in failed with exception ${task.exception}"
                Log.e(TAG, message)
                FirebaseCrashlytics.getInstance().log(message)
                task.exception?.let {
                    FirebaseCrashlytics.getInstance().recordException(it)
                }
                mutableLoginState.value =
                    Event(FacebookLoginState.FAILED_LOGIN.withMessage(null))
            }
        }

    fun signInWithGoogle(acct: GoogleSignInAccount) {
        // The second argument is the access token. Passing null means the credential rests only on
        // acct.idToken.
        val credential = GoogleAuthProvider.getCredential(acct.idToken, null)

        FirebaseAuth.getInstance().signInWithCredential(credential)
            .addOnCompleteListener(onVerificationCompleted)
    }

    companion object {
        private const val TAG = "ux-login-vm"
    }
}
