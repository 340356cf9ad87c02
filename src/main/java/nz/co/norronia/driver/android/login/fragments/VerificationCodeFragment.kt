/*
 * Shows the screen where a driver enters the verification code sent to their phone, and sends that
 * code to the activity-scoped PhoneVerificationViewModel once six characters have been typed. The
 * fragment observes the view model's login state and network state and switches the screen between
 * an editable field and a read-only "verifying" view. Failure states cancel the 60-second resend
 * timeout, report to analytics, pop back and reset the view model, while success navigates on to
 * the code-verified screen. The Handler timeout and the text watcher are set up in
 * onActivityCreated and the timeout is removed again in onDestroyView.
 */
package nz.co.norronia.driver.android.login.fragments

import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController

import com.google.android.material.snackbar.Snackbar

import kotlinx.android.synthetic.main.fragment_verification_code.*

import nz.co.norronia.driver.android.R
import nz.co.norronia.driver.android.analytics.Analytics
import nz.co.norronia.driver.android.analytics.AnalyticsEvent
import nz.co.norronia.driver.android.analytics.plusServiceErrorContent
import nz.co.norronia.driver.android.login.LoginState
import nz.co.norronia.driver.android.login.PhoneVerificationViewModel
import nz.co.norronia.driver.android.network.model.NetworkState
import nz.co.norronia.driver.android.tool.Snacker
import nz.co.norronia.driver.android.tool.SoftKeyboardManager

/**
 * Bundle key that onCreate reads the phone number from.
 */
private const val ARG_PHONE_NUMBER = "argPhoneNumber"

class VerificationCodeFragment : Fragment() {

    /**
     * Obtained with the activity as owner, so this fragment shares the view model instance, and
     * its LiveData state, with anything else in the same activity that asks for it.
     */
    private lateinit var loginViewModel: PhoneVerificationViewModel
    /**
     * Stays null when the fragment has no arguments or the key is absent; resending then passes an
     * empty string.
     */
    private var phoneNumberArg: String? = null
    private lateinit var analytics: Analytics

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            phoneNumberArg = it.getString(ARG_PHONE_NUMBER)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_verification_code, container, false)

    /**
     * The analytics and view model fields must be set here before the watcher and buttons can call
     * them. Observers use viewLifecycleOwner, so they stop with the view, and LiveData hands any
     * current value to a new observer, so onLoginChanged may run straight away with an existing
     * state.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        context?.let { analytics = Analytics(it) }
        activity?.let {
            loginViewModel = ViewModelProvider(it).get(PhoneVerificationViewModel::class.java)
            loginViewModel.loginStateLiveData.observe(viewLifecycleOwner, { loginState -> onLoginChanged(loginState) })
            loginViewModel.networkState.observe(viewLifecycleOwner, { networkState -> onNetworkState(networkState) })
        }
        verifyCodeWhen6Digits()
        resendCodeButton.setOnClickListener {
            Log.d("ux-login-code", "Sending code again")
            loginViewModel.sendCode((phoneNumberArg ?: ""), requireActivity())
        }
        // After 60000 ms, or 60 seconds from view setup, onCodeTimeout marks the code as expired
        // unless a terminal state removed it first.
        codeTimeoutHandler.postDelayed(onCodeTimeout, 60000L)
        // With a null or blank number the prompt keeps the text it already has.
        if (!phoneNumberArg.isNullOrBlank()) {
            verificationCodePrompt.text = getString(R.string.login_verification_code_phone_number_prompt, phoneNumberArg)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A rebuilt view posts its own timeout in onActivityCreated.
        codeTimeoutHandler.removeCallbacks(onCodeTimeout)
    }

    /**
     * Only OFFLINE is handled; the indefinite snackbar stays up, and its retry runs verifyCode
     * again on whatever the field holds.
     */
    private fun onNetworkState(networkState: NetworkState) {
        if (networkState == NetworkState.OFFLINE) {
            Snackbar.make(verificationCodeLayout, R.string.all_error_internet_access, Snackbar.LENGTH_INDEFINITE)
                .setAction(getString(R.string.all_retry_action)) { verifyCode() }
                .show()
        }
    }

    /**
     * Built with no Looper argument, so it posts to the looper of the thread that creates the
     * fragment.
     */
    private val codeTimeoutHandler = Handler()

    // Kept as a single Runnable instance so the same callback can be removed from the handler
    private val onCodeTimeout = Runnable {
        Log.d("ux-login-code", "Verification code timed out, offer to resend it")
        // The synthetic view lookup gives null when the fragment has no view, so the update is
        // skipped then.
        if (resendCodePrompt != null) {
            resendCodePrompt.text = getString(R.string.login_resend_expired_code_prompt)
            resendCodePrompt.setTextColor(ContextCompat.getColor(requireContext(), android.R.color.holo_red_dark))
        }
    }

    /**
     * Only the two in-flight states show the progress view; every other state, null included,
     * restores the editable field.
     */
    private fun onLoginChanged(loginState: LoginState?) {
        if (loginState in arrayOf(LoginState.PHONE_VERIFICATION_ONGOING, LoginState.USER_SUBMITTED_VERIFICATION_CODE)) {
            showVerificationProgress()
        } else {
            hideVerificationProgress()
        }
        when (loginState) {

            // These four failure branches share one order: stop the timeout, log the reason, leave
            // this screen, clear the field, then reset the view model so the state does not fire
            // again.
            LoginState.PHONE_VERIFICATION_FAILED_BLOCKED -> {
                codeTimeoutHandler.removeCallbacks(onCodeTimeout)
                Log.d("ux-login-phone", "Blocked user")
                analytics.logEvent(AnalyticsEvent.INVALID_PHONE_OR_CODE.plusServiceErrorContent("blocked_account"))
                Snacker.show(this, R.string.login_error_blocked_account)
                findNavController().popBackStack()
                // Clearing gives a length of 0, so the text watcher does not start another
                // verification.
                verificationCode.text.clear()
                loginViewModel.userStartedTypingNumber()
            }

            LoginState.PHONE_VERIFICATION_FAILED_TOO_MANY_TIMES -> {
                codeTimeoutHandler.removeCallbacks(onCodeTimeout)
                Log.d("ux-login-phone", "Too many attempts")
                analytics.logEvent(AnalyticsEvent.INVALID_PHONE_OR_CODE.plusServiceErrorContent("too_many_attempts"))
                Snacker.show(this, R.string.login_error_too_many_attempts)
                findNavController().popBackStack()
                verificationCode.text.clear()
                loginViewModel.userStartedTypingNumber()
            }

            LoginState.PHONE_VERIFICATION_FAILED_NETWORK_ERROR -> {
                codeTimeoutHandler.removeCallbacks(onCodeTimeout)
                Log.d("ux-login-phone", "Network error")
                analytics.logEvent(AnalyticsEvent.INVALID_PHONE_OR_CODE.plusServiceErrorContent("network_error"))
                Snacker.show(this, R.string.all_error_network_retry)
                findNavController().popBackStack()
                verificationCode.text.clear()
                loginViewModel.userStartedTypingNumber()
            }

            LoginState.PHONE_VERIFICATION_FAILED_ON_CLIENT -> {
                codeTimeoutHandler.removeCallbacks(onCodeTimeout)
                Log.d("ux-login-code", "Invalid phone number or verification code")
                // The state's own message becomes the analytics error content here rather than a
                // fixed reason.
                analytics.logEvent(AnalyticsEvent.INVALID_PHONE_OR_CODE.plusServiceErrorContent(loginState.message))
                Snacker.show(this, R.string.login_error_invalid_phone_number_or_code)
                findNavController().popBackStack()
                verificationCode.text.clear()
                loginViewModel.userStartedTypingNumber()
            }

            // A server failure stays on this screen and leaves the view model state and the
            // timeout as they are, so the user can retype the code.
            LoginState.PHONE_VERIFICATION_FAILED_ON_SERVER -> {
                Log.d("ux-login-code", "Verification failed on server")
                analytics.logEvent(AnalyticsEvent.SERVER_ERROR_VERIFICATION.plusServiceErrorContent(loginState.message))
                Snacker.show(this, R.string.all_error_service)
                // The field is empty again, and because this state is not an in-flight one,
                // hideVerificationProgress has already made it editable.
                verificationCode.text.clear()
            }

            LoginState.PHONE_VERIFICATION_OK -> {
                codeTimeoutHandler.removeCallbacks(onCodeTimeout)
                Log.d("ux-login-phone", "Verified code, navigating to code verified screen")
                analytics.logEvent(AnalyticsEvent.CODE_VERIFIED)
                // Navigating by an action that belongs to this destination fails once the
                // controller is elsewhere, for example when the state is delivered again after
                // moving on, so the check skips that case.
                findNavController().currentDestination?.let { currentDestination ->
                    if (currentDestination.id == R.id.verificationCodeFragment) {
                        findNavController().navigate(VerificationCodeFragmentDirections.actionVerificationCodeFragmentToCodeVerifiedFragment(""))
                    }
                }
            }

            else -> {
            }
        }
    }

    /**
     * Verification fires on every edit that leaves exactly CODE_LENGTH characters. Typing the
     * sixth digit or pasting six at once triggers it once, and deleting one digit and retyping it
     * triggers it again.
     */
    private fun verifyCodeWhen6Digits() {
        verificationCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                if (s != null && CODE_LENGTH == s.length)
                    verifyCode()
            }
        })
    }

    private fun verifyCode() {
        // The event is logged before the view check, so it is recorded even when there is no view.
        analytics.logEvent(AnalyticsEvent.CODE_VERIFICATION)
        if (verificationCode == null) {
            return
        }
        verificationCode.error = null

        val code = verificationCode.text.toString()

        // Reached through the retry action when the field is empty. The error stays on the field
        // until the next call clears it above.
        if (TextUtils.isEmpty(code)) {
            Log.d("ux-login-code", "Missing code")
            verificationCode.error = getString(R.string.login_error_verification_code_required)
            verificationCode.requestFocus()
        } else {
            Log.d("ux-login-code", "User typed verification code")
            // The read-only view is shown before the view model answers. The keyboard is closed so
            // the progress is visible.
            showVerificationProgress()
            verificationCode.clearFocus()
            SoftKeyboardManager().closeSoftKeyboard(context, view)
            loginViewModel.verifyCode(code, requireActivity())
        }
    }

    /**
     * The typed code is copied into the disabled view, so the user still sees it while the
     * editable field and resend controls are hidden.
     */
    private fun showVerificationProgress() {
        verificationCodePrompt.text = getString(R.string.login_verification_code_typed)
        verificationCode.visibility = View.GONE
        verificationCodeDisabled.visibility = View.VISIBLE
        verificationCodeDisabled.text = verificationCode.text.toString()
        resendCodePrompt.visibility = View.GONE
        resendCodeButton.visibility = View.GONE
        verifyingCodePrompt.visibility = View.VISIBLE
        verificationProgress.visibility = View.VISIBLE
    }

    private fun hideVerificationProgress() {
        // A non-null number gives the number-specific prompt; a null one gives the generic prompt.
        verificationCodePrompt.text = phoneNumberArg?.let { getString(R.string.login_verification_code_phone_number_prompt, it) } ?: getString(R.string.login_verification_code_prompt)
        verificationCode.visibility = View.VISIBLE
        verificationCodeDisabled.visibility = View.GONE
        resendCodePrompt.visibility = View.VISIBLE
        resendCodeButton.visibility = View.VISIBLE
        verifyingCodePrompt.visibility = View.GONE
        verificationProgress.visibility = View.GONE
    }

    companion object {
        /**
         * The length that triggers auto-verification in verifyCodeWhen6Digits.
         */
        private const val CODE_LENGTH = 6
    }
}
