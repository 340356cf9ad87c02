/*
 * Drives Firebase phone-number sign-in and reports progress as LoginState values on a LiveData.
 * sendCode checks the input, Play services and connectivity, then asks PhoneAuthProvider to send
 * an SMS. Its callbacks either sign in directly with an auto-verified credential or deliver a
 * verification id through onCodeSent. The user's code and that id can arrive in either order, so
 * both the public verifyCode and onCodeSent call the private verifyCode, which signs in only once
 * both are present. Sign-in results and failures converge on onVerificationCompleted and
 * onAnyVerificationFailed. These clear the stored code and map exceptions to LoginState values.
 */
package nz.co.norronia.driver.android.login

import android.app.Activity
import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.FirebaseException
import com.google.firebase.FirebaseNetworkException
import com.google.firebase.FirebaseTooManyRequestsException
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException
import com.google.firebase.auth.FirebaseAuthInvalidUserException
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthProvider
import com.google.firebase.crashlytics.FirebaseCrashlytics
import nz.co.norronia.driver.android.network.NetworkManager
import nz.co.norronia.driver.android.network.model.NetworkState
import java.util.Locale
import java.util.concurrent.TimeUnit

class PhoneVerificationViewModel : ViewModel() {
    /**
     * Cleared when the user starts typing a number, on each new send, and after any failed
     * verification, so a stale code is never paired with a new id.
     */
    private var verificationCode: String? = null
    /**
     * Stored by the public verifyCode so that a later onCodeSent can still run the online check
     * and sign-in.
     */
    private var context: Context? = null
    private var verificationId: String? = null
    /**
     * Saved from onCodeSent and passed to the next sendCode so Firebase resends the SMS for the
     * same number.
     */
    private var resendToken: PhoneAuthProvider.ForceResendingToken? = null

    val network = NetworkManager()
    private val mutableLoginState = MutableLiveData<LoginState>()
    /**
     * Both getters expose the same MutableLiveData; loginStateLiveData is the read-only view.
     */
    val loginState: MutableLiveData<LoginState>
        get() = mutableLoginState
    val loginStateLiveData: LiveData<LoginState>
        get() = mutableLoginState
    val networkState: LiveData<NetworkState>
        get() = network.networkState

    fun userStartedTypingNumber() {
        loginState.value = LoginState.USER_TYPING_NUMBER
        verificationCode = null
    }

    /**
     * Performs client side tasks like checking connectivity, then triggers the network for a code on success.
     */
    fun sendCode(phoneNumber: String, activity: Activity) {
        // A blank number fails here, before any Play services or network check.
        if (phoneNumber.isBlank()) {
            loginState.value = LoginState.PHONE_VERIFICATION_FAILED_ON_CLIENT
            return
        }

        // This check only shows a dialog or posts DEVICE_CANNOT_LOGIN. It does not stop the send
        // below.
        checkGoogleApisAvailability(activity)

        // must be online for this operation
        network.ifOnline(activity) {
            val auth = FirebaseAuth.getInstance()
            auth.setLanguageCode(Locale.getDefault().language)

            verificationCode = null
            // With a token from an earlier onCodeSent, the overload that takes the token is used
            // to request a resend.
            if (resendToken != null) {
                PhoneAuthProvider.getInstance().verifyPhoneNumber(
                    phoneNumber, DEFAULT_CODE_TIMEOUT, TimeUnit.SECONDS, activity,
                    verificationCallbacks, resendToken
                )
            } else {
                PhoneAuthProvider.getInstance().verifyPhoneNumber(
                    phoneNumber, DEFAULT_CODE_TIMEOUT, TimeUnit.SECONDS, activity,
                    verificationCallbacks
                )
            }
            // The number goes into the shared enum's message. Later callbacks replace this state.
            loginState.value = LoginState.USER_SUBMITTED_NUMBER.withMessage(phoneNumber)
        }
    }

    private fun checkGoogleApisAvailability(activity: Activity) {
        val googleApi = GoogleApiAvailability.getInstance()
        val availability =
            googleApi.isGooglePlayServicesAvailable(activity)
        if (availability != ConnectionResult.SUCCESS) {
            if (googleApi.isUserResolvableError(availability)) {
                // 1001 is the request code for the resolution dialog's result.
                googleApi.getErrorDialog(activity, availability, 1001)
                    .show()
            } else {
                // the Play services problem cannot be resolved by the user
                loginState.value = LoginState.DEVICE_CANNOT_LOGIN
            }
        }
    }

    fun verifyCode(code: String, verifyCodeContext: Context) {
        verificationCode = code
        context = verifyCodeContext
        val message = "Verification code typed by user"
        Log.d("ux-login-vm", message)
        FirebaseCrashlytics.getInstance().log(message)

        verifyCode()
    }

    /**
     * Copies are taken so the null checks smart-cast and the lambda below sees fixed values. For
     * example, id present and code null gives CODE_SENT_TO_DEVICE; code present and id null gives
     * USER_SUBMITTED_VERIFICATION_CODE; with both null the state is left unchanged.
     */
    private fun verifyCode() {
        val verificationIdSnapshot = verificationId
        val verificationCodeSnapshot = verificationCode

        if (verificationCodeSnapshot == null || verificationIdSnapshot == null) {
            when {
                verificationCodeSnapshot != null ->
                    loginState.value =
                        LoginState.USER_SUBMITTED_VERIFICATION_CODE
                verificationIdSnapshot != null ->
                    loginState.value =
                        LoginState.PHONE_VERIFICATION_CODE_SENT_TO_DEVICE
            }
            return
        }
        // The context is set together with the code in the public verifyCode, so it is present
        // whenever the code is non-null.
        val context = this.context ?: return

        network.ifOnline(context) {
            val credential = PhoneAuthProvider.getCredential(
                verificationIdSnapshot,
                verificationCodeSnapshot
            )
            FirebaseAuth.getInstance().signInWithCredential(credential)
                .addOnCompleteListener(onVerificationCompleted)

            // Set after sign-in starts. The completion listener replaces it with the outcome.
            loginState.value = LoginState.PHONE_VERIFICATION_ONGOING
            val message =
                "Verifying code of length ${verificationCodeSnapshot.length} with id of length ${verificationIdSnapshot.length}"
            Log.d("ux-login-vm", message)
            FirebaseCrashlytics.getInstance().log(message)
        }
    }

    /**
     * onVerificationCompleted signs in with a credential Firebase verified without a typed code.
     * onCodeSent stores the id and resend token and then calls verifyCode, so a code the user
     * typed before the id arrived is submitted at once.
     */
    private val verificationCallbacks: PhoneAuthProvider.OnVerificationStateChangedCallbacks =
        object : PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            override fun onVerificationCompleted(credential: PhoneAuthCredential) {
                val message = "Verification completed with credential"
                Log.d("ux-login-vm", message)
                FirebaseCrashlytics.getInstance().log(message)

                FirebaseAuth.getInstance().signInWithCredential(credential)
                    .addOnCompleteListener(
                        onVerificationCompleted
                    )
            }

            override fun onVerificationFailed(e: FirebaseException) {
                onAnyVerificationFailed(e)
            }

            override fun onCodeSent(
                verificationId: String?,
                resendToken: PhoneAuthProvider.ForceResendingToken
            ) {
                val message = "Verification id received"
                Log.d(
                    "ux-login-vm",
                    message
                )
                FirebaseCrashlytics.getInstance().log(message)

                this@PhoneVerificationViewModel.verificationId = verificationId
                this@PhoneVerificationViewModel.resendToken =
                    resendToken

                verifyCode()
            }
        }

    /**
     * Shared by typed-code and auto-verified sign-ins. On failure the code is cleared first so the
     * next id cannot reuse it.
     */
    private val onVerificationCompleted =
        OnCompleteListener<AuthResult> { task ->
            if (task.isSuccessful) {
                FirebaseCrashlytics.getInstance().log("Verification successful")

                loginState.setValue(LoginState.PHONE_VERIFICATION_OK)
            } else {
                this.verificationCode = null
                if (task.exception is FirebaseException) {
                    (task.exception as? FirebaseException)?.let { firebaseException ->
                        onAnyVerificationFailed(firebaseException)
                    }
                } else {
                    // A non-Firebase or null exception ends as FAILED_ON_CLIENT, with the
                    // exception's text as the message ("null" if there is none).
                    val message = "Verification failed with exception ${task.exception}"
                    Log.e(
                        "ux-login-vm",
                        message
                    )
                    FirebaseCrashlytics.getInstance().log(message)
                    task.exception?.let {
                        FirebaseCrashlytics.getInstance().recordException(it)
                    }
                    loginState.setValue(
                        LoginState.PHONE_VERIFICATION_FAILED_ON_CLIENT.withMessage(task.exception.toString())
                    )
                }
            }
        }

    /**
     * Each case logs to Logcat and Crashlytics, records the exception and clears the code. It then
     * maps the exception type to a state. Invalid credentials and the catch-all also attach the
     * exception class name. Any FirebaseException not listed is reported as a server failure.
     */
    private fun onAnyVerificationFailed(e: FirebaseException) {
        val message = "Verification failed with exception $e"
        Log.e("ux-login-vm", message)
        FirebaseCrashlytics.getInstance().log(message)
        FirebaseCrashlytics.getInstance().recordException(e)

        verificationCode = null

        when (e) {
            is FirebaseAuthInvalidUserException ->
                loginState.setValue(LoginState.PHONE_VERIFICATION_FAILED_BLOCKED)
            is FirebaseTooManyRequestsException ->
                loginState.setValue(LoginState.PHONE_VERIFICATION_FAILED_TOO_MANY_TIMES)
            is FirebaseAuthInvalidCredentialsException ->
                loginState.setValue(
                    LoginState.PHONE_VERIFICATION_FAILED_ON_CLIENT.withMessage(
                        e.javaClass.name
                    )
                )
            is FirebaseNetworkException ->
                loginState.setValue(LoginState.PHONE_VERIFICATION_FAILED_NETWORK_ERROR)
            else ->
                loginState.setValue(
                    LoginState.PHONE_VERIFICATION_FAILED_ON_SERVER.withMessage(
                        e.javaClass.name
                    )
                )
        }
    }

    companion object {
        /**
         * In seconds; passed with TimeUnit.SECONDS as the timeout for each verifyPhoneNumber call.
         */
        const val DEFAULT_CODE_TIMEOUT = 60L
    }
}
