/*
 * Signs into Firebase with a Facebook access token and publishes the result on loginState, wrapped
 * in Event. signInWithFb turns the token into a Firebase credential and attaches the shared
 * completion listener. That listener maps success to LOGGED_IN and every failure to FAILED_LOGIN,
 * and it writes a Crashlytics log or a recorded exception on each path.
 */
package nz.co.norronia.driver.android.login

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.facebook.AccessToken
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.FirebaseException
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FacebookAuthProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthUserCollisionException
import com.google.firebase.crashlytics.FirebaseCrashlytics
import nz.co.norronia.driver.android.tool.Event

class FacebookLoginViewModel : ViewModel() {

    private val mutableLoginState = MutableLiveData<Event<FacebookLoginState>>()
    val loginState: LiveData<Event<FacebookLoginState>>
        get() = mutableLoginState

    /**
     * The branch order matters because FirebaseAuthUserCollisionException is itself a
     * FirebaseException. If the general check came first, collisions would lose the errorCode that
     * only this branch puts into the message.
     */
    private val onVerificationCompleted = OnCompleteListener<AuthResult> { task ->
        if (task.isSuccessful) {
            Log.d("ux-login-vm", "Login completed with success")
            FirebaseCrashlytics.getInstance().log("Verification successful")
            mutableLoginState.value = Event(FacebookLoginState.LOGGED_IN)
        } else {
            Log.d("ux-login-vm", "Login completed with failure")
            val ex = task.exception
            if (ex is FirebaseAuthUserCollisionException) {
                FirebaseCrashlytics.getInstance().recordException(ex)
                mutableLoginState.value =
                        Event(FacebookLoginState.FAILED_LOGIN.withMessage(ex.errorCode))
            } else if (ex is FirebaseException) {
                FirebaseCrashlytics.getInstance().recordException(ex)
                mutableLoginState.value =
                        Event(FacebookLoginState.FAILED_LOGIN.withMessage(null))
            } else {
                // This branch handles a non-Firebase exception or a null one. With null, the
                // message reads "...exception null" and the let below skips recordException.
                val message = "Verification failed with exception $ex"
                Log.e("ux-login-vm", message)
                FirebaseCrashlytics.getInstance().log(message)
                task.exception?.let {
                    FirebaseCrashlytics.getInstance().recordException(it)
                }
                mutableLoginState.value =
                        Event(FacebookLoginState.FAILED_LOGIN.withMessage(null))
            }
        }
    }

    fun signInWithFb(accessToken: AccessToken) {
        // Only the raw token string goes into the credential; nothing else from AccessToken is
        // used.
        val credential = FacebookAuthProvider.getCredential(accessToken.token)
        FirebaseAuth.getInstance().signInWithCredential(credential)
                .addOnCompleteListener(onVerificationCompleted)
    }
}
