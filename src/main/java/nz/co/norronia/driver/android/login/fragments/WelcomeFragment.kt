/*
 * Shows the login choices screen and runs Facebook and Google sign-in, and sends email and phone
 * login to other navigation destinations. A Google tap starts the Google sign-in activity. A
 * Facebook tap either reuses a cached, unexpired access token or launches the Facebook login,
 * whose result comes back through onActivityResult and the callback manager. Both flows pass a
 * credential to an activity-scoped view model, and both view models' loginState feed
 * onLoginChanged, which navigates or shows an error snackbar. onActivityCreated must run before
 * any button tap or activity result, since it sets the lateinit fields and registers the Facebook
 * callback.
 */
package nz.co.norronia.driver.android.login.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController

import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar

import nz.co.norronia.driver.android.R
import nz.co.norronia.driver.android.analytics.Analytics
import nz.co.norronia.driver.android.analytics.AnalyticsEvent
import nz.co.norronia.driver.android.login.FacebookLoginState
import nz.co.norronia.driver.android.login.FacebookLoginViewModel
import nz.co.norronia.driver.android.login.GoogleLoginViewModel
import nz.co.norronia.driver.android.tool.Event
import nz.co.norronia.driver.android.tool.Snacker
import nz.co.norronia.driver.android.tool.WebUrlOpener

class WelcomeFragment : Fragment() {

    /**
     * Process-wide Facebook login singleton; the callback registered on it receives results only
     * once onActivityResult forwards them to fbCallbackManager.
     */
    private val fbLoginManager: LoginManager = LoginManager.getInstance()
    /**
     * Per-fragment manager that turns forwarded activity results into calls on onFacebookCallback.
     */
    private val fbCallbackManager: CallbackManager = CallbackManager.Factory.create()
    /**
     * The lateinit fields below are set in onActivityCreated; touching them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var fbLoginViewModel: FacebookLoginViewModel
    private lateinit var googleLoginViewModel: GoogleLoginViewModel
    private lateinit var googleSignInClient: GoogleSignInClient
    private lateinit var analytics: Analytics

    /**
     * Runs when the account task from the Google sign-in intent completes, and hands a non-null
     * account to the Google view model.
     */
    private val onGoogleCallback = object  : OnCompleteListener<GoogleSignInAccount> {

        override fun onComplete(task: Task<GoogleSignInAccount>) {
            try {
                // getResult with ApiException rethrows a failed task as ApiException, so every
                // Google failure reaches the catch below with a status code.
                val account = task.getResult(ApiException::class.java)
                Snacker.show(this@WelcomeFragment, "You signed in to your Google account")
                if (account != null) {
                    googleLoginViewModel.signInWithGoogle(account)
                } else {
                    hideProgress()
                }
            } catch (e: ApiException) {
                // Restores the login buttons before any message, so the user can retry whatever
                // the failure code is.
                hideProgress()
                when (e.statusCode) {
                    GoogleSignInStatusCodes.SIGN_IN_REQUIRED ->
                        Snacker.show(
                            this@WelcomeFragment,
                            "You should connect to your Google account. Please try again."
                        )
                    GoogleSignInStatusCodes.INVALID_ACCOUNT ->
                        Snacker.show(this@WelcomeFragment, "Invalid Google account")
                    GoogleSignInStatusCodes.NETWORK_ERROR ->
                        Snacker.show(
                            this@WelcomeFragment,
                            R.string.all_error_network_retry
                        )
                    GoogleSignInStatusCodes.CANCELED ->
                        Snacker.show(this@WelcomeFragment, "You canceled signing in to your Google account")
                    GoogleSignInStatusCodes.SIGN_IN_CURRENTLY_IN_PROGRESS ->
                        Snacker.show(this@WelcomeFragment, "More than one sign-in attempt was done")
                    else ->
                        Snacker.show(
                            this@WelcomeFragment,
                            "We could not sign you in to your Google account. You may try again."
                        )
                }
                // Logs both the numeric status code and its readable name from
                // GoogleSignInStatusCodes.
                Log.w(TAG, "signInResult:failed code=" + e.statusCode + " with message " + GoogleSignInStatusCodes.getStatusCodeString(e.statusCode))
            }
        }
    }

    /**
     * Receives Facebook login outcomes once fbCallbackManager is given the activity result.
     */
    private val onFacebookCallback = object : FacebookCallback<LoginResult> {

        override fun onSuccess(loginResult: LoginResult) {
            // Shows the spinner again because this path can follow a relaunched login activity,
            // not only a button tap.
            showProgress()
            Log.d(TAG, "facebook:onSuccess with login result")
            Snacker.show(this@WelcomeFragment, "You signed in to your Facebook account")
            val accessToken = loginResult.accessToken
            if (accessToken != null) {
                // Leaves the spinner up; onLoginChanged hides it when the view model reports the
                // outcome.
                fbLoginViewModel.signInWithFb(accessToken)
            } else {
                hideProgress()
            }
        }

        override fun onCancel() {
            Log.d(TAG, "facebook:onCancel")
            Snacker.show(this@WelcomeFragment, "You canceled signing in to your Facebook account")
        }

        override fun onError(error: FacebookException) {
            Log.d(TAG, "facebook:onError", error)
            Snacker.show(
                this@WelcomeFragment,
                "We could not sign you in to your Facebook account. You may try again."
            )
        }

    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_welcome, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        context?.let {
            analytics = Analytics(requireContext())
        }

        activity?.let {fragmentActivity ->


            val googleSignInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.google_client_id))
                .requestEmail()
                .build()
            // requestIdToken makes the returned account carry an ID token for the configured
            // client, and requestEmail adds the email address.
            googleSignInClient = GoogleSignIn.getClient(fragmentActivity, googleSignInOptions)

            // Scoped to the activity, so the view model outlives this fragment's view and is
            // shared with other fragments of the same activity.
            fbLoginViewModel = ViewModelProvider(fragmentActivity)
                .get(FacebookLoginViewModel::class.java)
            // Observing with viewLifecycleOwner drops the observer when the view is destroyed, so
            // onLoginChanged never runs without a view.
            fbLoginViewModel.loginState.observe(viewLifecycleOwner, Observer(this::onLoginChanged))

            googleLoginViewModel = ViewModelProvider(fragmentActivity)
                .get(GoogleLoginViewModel::class.java)
            googleLoginViewModel.loginState.observe(viewLifecycleOwner, Observer(this::onLoginChanged))
        }

        // Registration has to happen before any Facebook activity result is forwarded, otherwise
        // onFacebookCallback would not be called.
        fbLoginManager.registerCallback(fbCallbackManager, onFacebookCallback)

        requireView().findViewById<MaterialButton>(R.id.loginWithFacebookButton)
            .setOnClickListener {
                showProgress()
                val accessToken = AccessToken.getCurrentAccessToken()
                // A missing or expired token launches the Facebook login UI; a live token skips
                // the UI and goes straight to the view model.
                if (accessToken == null || accessToken.isExpired) {
                    // Passing the fragment makes the login result arrive in this fragment's
                    // onActivityResult.
                    fbLoginManager.logInWithReadPermissions(this, listOf("email"))
                } else {
                    fbLoginViewModel.signInWithFb(accessToken)
                }
            }

        requireView().findViewById<MaterialButton>(R.id.loginWithGoogleButton)
            .setOnClickListener {
                showProgress()
                // The request code lets onActivityResult tell this result apart from Facebook's.
                startActivityForResult(googleSignInClient.signInIntent, GOOGLE_SIGNIN_REQUEST_CODE)
            }

        requireView().findViewById<MaterialButton>(R.id.loginWithEmailButton)
            .setOnClickListener {
                navigateToLoginWithEmail()
            }

        requireView().findViewById<MaterialButton>(R.id.loginWithPhoneButton)
            .setOnClickListener {
                findNavController().navigate(WelcomeFragmentDirections.actionWelcomeFragmentToPhoneNumberFragment())
            }

        requireView().findViewById<TextView>(R.id.feederAgreement)
            .setOnClickListener {
               openDriverAgreement()
            }

        requireView().findViewById<TextView>(R.id.privacyPolicy)
            .setOnClickListener {
                openPrivacyPolicy()
            }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d(TAG,"on activity result requestCode=$requestCode resultCode=$resultCode")
        when {
            // A Google result with a non-OK code falls to the else branch, which only hides the
            // spinner and shows no message.
            requestCode == GOOGLE_SIGNIN_REQUEST_CODE && Activity.RESULT_OK == resultCode ->
                GoogleSignIn.getSignedInAccountFromIntent(data)
                    .addOnCompleteListener(onGoogleCallback)
            // Any other successful result belongs to the Facebook login flow
            Activity.RESULT_OK == resultCode ->
                fbCallbackManager.onActivityResult(requestCode, resultCode, data)
            else ->
                hideProgress()
        }
    }

    /**
     * Shared by both view models' loginState, so Facebook and Google outcomes get the same
     * navigation and messages.
     */
    private fun onLoginChanged(event: Event<FacebookLoginState>?) {

        // Acts only when the event yields content, so a state that was already handled is not
        // applied again on re-observation.
        event?.getContentIfNotHandled()?.let {
            when (it) {
                FacebookLoginState.LOGGED_IN -> {
                    Log.d(TAG, "User logged in, navigating to next screen")
                    analytics.logEvent(AnalyticsEvent.LOGGED_IN)
                    navigateToVerifiedUser()
                    hideProgress()
                }
                FacebookLoginState.FAILED_LOGIN -> {
                    hideProgress()
                    Log.d(TAG, "Failed logging in")
                    // Only this one error code selects the wrong-provider message; any other code,
                    // including null, gets the generic service retry message.
                    val stringId = if ("ERROR_ACCOUNT_EXISTS_WITH_DIFFERENT_CREDENTIAL" == it.errorCode) {
                        R.string.login_error_wrong_provider
                    } else {
                        R.string.all_error_service_retry
                    }
                    // LENGTH_INDEFINITE keeps the message up until it is dismissed or replaced.
                    Snackbar.make(
                        requireView(),
                        stringId,
                        Snackbar.LENGTH_INDEFINITE
                    )
                        .show()
                }
                FacebookLoginState.OFFLINE -> {
                    hideProgress()
                    Snackbar.make(
                        requireView(),
                        R.string.all_error_internet_access,
                        Snackbar.LENGTH_INDEFINITE
                    )
                        .show()
                }
                else -> {}
            }
        }
    }

    private fun navigateToVerifiedUser() {
        // Navigates only while the current destination is still the welcome screen; for example, a
        // second LOGGED_IN event after navigating finds another destination and does nothing,
        // which avoids navigating with an action that the new destination does not have.
        findNavController().currentDestination?.let {
            if (it.id == R.id.welcomeFragment) {
                findNavController().navigate(
                    WelcomeFragmentDirections.actionWelcomeFragmentToCodeVerifiedFragment(
                        ""
                    )
                )
            }
        }
    }

    private fun navigateToLoginWithEmail() {
        // The same destination guard stops a double tap from firing the email action twice.
        findNavController().currentDestination?.let {
            if (R.id.welcomeFragment == it.id) {
                findNavController().navigate(
                    WelcomeFragmentDirections.actionWelcomeFragmentToEmailPasswordFragment()
                )
            }
        }

    }

    private fun openDriverAgreement() {
        Log.d(TAG, "Opening Driver agreement")
        // The target URL comes from string resources, so it can change without code edits.
        WebUrlOpener().openUrl(this, getString(R.string.login_driver_agreement_url))
    }

    private fun openPrivacyPolicy() {
        Log.d(TAG, "Opening Privacy policy")
        WebUrlOpener().openUrl(this, getString(R.string.login_privacy_policy_url))
    }

    /**
     * Hides the Facebook, Google and email buttons while an attempt runs; the phone button and the
     * two links stay visible. The view must exist, since requireView throws otherwise.
     */
    private fun showProgress() {
        requireView().findViewById<View>(R.id.loginProgress)
            .visibility = View.VISIBLE
        requireView().findViewById<MaterialButton>(R.id.loginWithFacebookButton)
            .visibility = View.GONE
        requireView().findViewById<MaterialButton>(R.id.loginWithGoogleButton)
            .visibility = View.GONE
        requireView().findViewById<MaterialButton>(R.id.loginWithEmailButton)
            .visibility = View.GONE
    }

    /**
     * Exact inverse of showProgress over the same four views.
     */
    private fun hideProgress() {
        requireView().findViewById<View>(R.id.loginProgress)
            .visibility = View.GONE
        requireView().findViewById<MaterialButton>(R.id.loginWithFacebookButton)
            .visibility = View.VISIBLE
        requireView().findViewById<MaterialButton>(R.id.loginWithGoogleButton)
            .visibility = View.VISIBLE
        requireView().findViewById<MaterialButton>(R.id.loginWithEmailButton)
            .visibility = View.VISIBLE
    }

    companion object {
        private const val TAG = "ux-login"
        /**
         * Must not clash with request codes that the Facebook SDK uses, because onActivityResult
         * sends every other OK result to the Facebook callback manager.
         */
        const val GOOGLE_SIGNIN_REQUEST_CODE = 117
    }
}
