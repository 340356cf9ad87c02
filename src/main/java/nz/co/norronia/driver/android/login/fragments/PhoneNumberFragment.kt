/*
 * The fragment collects a phone number, prefilled with a calling code taken from the SIM region,
 * then checks and normalises it and asks the shared verification view model to send a code. It
 * observes the view model's login-state and network-state LiveData. Success states navigate
 * onward, and failure states log an analytics event, show a snackbar and usually call
 * userStartedTypingNumber again. Setup order in onActivityCreated matters: definePhoneNumberPrefix
 * assigns simCountryIso, which attemptLogin and formatPhoneNumber read later.
 */
package nz.co.norronia.driver.android.login.fragments

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.telephony.PhoneNumberFormattingTextWatcher
import android.telephony.PhoneNumberUtils
import android.telephony.TelephonyManager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController

import com.google.android.material.snackbar.Snackbar
import com.google.i18n.phonenumbers.PhoneNumberUtil

import kotlinx.android.synthetic.main.fragment_phone_number.*
import kotlinx.android.synthetic.main.fragment_phone_number.view.*

import nz.co.norronia.driver.android.R
import nz.co.norronia.driver.android.analytics.Analytics
import nz.co.norronia.driver.android.analytics.AnalyticsEvent
import nz.co.norronia.driver.android.analytics.plusServiceErrorContent
import nz.co.norronia.driver.android.login.LoginState
import nz.co.norronia.driver.android.login.LoginState.*
import nz.co.norronia.driver.android.login.PhoneNumberChecker
import nz.co.norronia.driver.android.login.PhoneVerificationViewModel
import nz.co.norronia.driver.android.network.model.NetworkState
import nz.co.norronia.driver.android.network.model.NetworkState.OFFLINE
import nz.co.norronia.driver.android.tool.Snacker

class PhoneNumberFragment : Fragment() {
    /**
     * Obtained from the activity's ViewModelProvider, so other fragments in the same activity get
     * this same instance.
     */
    private lateinit var loginViewModel: PhoneVerificationViewModel
    private val phoneNumberChecker =
        PhoneNumberChecker()
    /**
     * Uppercase SIM country ISO set in definePhoneNumberPrefix; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var simCountryIso: String
    private lateinit var analytics: Analytics

    companion object {
        /**
         * libphonenumber's getCountryCodeForRegion returns 0 for a region it does not know, so 0
         * here means no calling code was found.
         */
        private const val DEFAULT_PHONE_NUMBER_PREFIX = 0
        private const val NEW_ZEALAND_PHONE_NUMBER_PREFIX = 64
        /**
         * Needs a whole-string match: "+642" then 8 or 9 digits, e.g. "+64211234567"; spaces or a
         * leading 0 make it fail.
         */
        private const val NEW_ZEALAND_PHONE_NUMBER_PATTERN = "\\+642\\d{8,9}"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_phone_number, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // analytics is assigned only when a context is attached.
        context?.let { analytics = Analytics(it) }

        activity?.let {
            loginViewModel = ViewModelProvider(it)
                .get(PhoneVerificationViewModel::class.java)

            // Observers are bound to the view lifecycle, so they stop when the view is destroyed
            // and are added again on the next onActivityCreated.
            loginViewModel.loginStateLiveData.observe(viewLifecycleOwner) { onLoginChanged(it) }
            loginViewModel.networkState.observe(viewLifecycleOwner) { onNetworkState(it) }
            // Called on every setup and again after each failure state handled in onLoginChanged.
            loginViewModel.userStartedTypingNumber()
        }

        // Must run before any click can reach attemptLogin, because it initialises simCountryIso.
        definePhoneNumberPrefix()
        setEnterKeyAsNextButton()

        sendCodeButton.setOnClickListener { attemptLogin() }

        feederAgreement.setOnClickListener { openFeederAgreement() }

        privacyPolicy.setOnClickListener { openPrivacyPolicy() }
    }

    private fun onNetworkState(networkState: NetworkState) {
        // Only OFFLINE shows a message; every other network state is ignored.
        if (OFFLINE == networkState) {
            Snacker.show(this, R.string.all_error_internet_access)
        }
    }

    /**
     * A null state is ignored, and states without a branch fall into the empty else.
     */
    private fun onLoginChanged(loginState: LoginState?) {
        loginState?.let {
            when (it) {
                USER_SUBMITTED_NUMBER -> {
                    Log.d(
                        "ux-login-phone",
                        "User typed phone number and code will be sent shortly"
                    )
                    // Navigation happens only while this fragment is the current destination,
                    // because NavController throws when an action is not reachable from the
                    // current destination. A state delivered again to a re-registered observer is
                    // then skipped.
                    findNavController().currentDestination?.let {
                        if (it.id == R.id.phoneNumberFragment) {
                            // The state's message, or an empty string when it is null, becomes the
                            // argument of the verification-code screen.
                            findNavController().navigate(
                                PhoneNumberFragmentDirections.actionPhoneNumberFragmentToVerificationCodeFragment(
                                    loginState.message ?: ""
                                )
                            )
                        }
                    }
                }
                PHONE_VERIFICATION_OK -> {
                    Log.d("ux-login-phone", "Verified code, navigating to code verified screen")
                    analytics.logEvent(AnalyticsEvent.CODE_VERIFIED)

                    findNavController().currentDestination?.let {
                        if (it.id == R.id.phoneNumberFragment) {
                            // The code-verified screen always gets an empty string argument here.
                            findNavController().navigate(
                                PhoneNumberFragmentDirections.actionPhoneNumberFragmentToCodeVerifiedFragment(
                                    ""
                                )
                            )
                        }
                    }
                }
                // Client failures pass the state's message on to the analytics event, while the
                // network, attempt-limit and blocked branches below use fixed labels.
                PHONE_VERIFICATION_FAILED_ON_CLIENT -> {
                    Log.d("ux-login-phone", "Invalid phone number or verification code")
                    analytics.logEvent(
                        AnalyticsEvent.INVALID_PHONE_OR_CODE.plusServiceErrorContent(
                            loginState.message
                        )
                    )
                    Snacker.show(this, R.string.login_error_invalid_phone_number_or_code)
                    loginViewModel.userStartedTypingNumber()
                }
                PHONE_VERIFICATION_FAILED_NETWORK_ERROR -> {
                    Log.d("ux-login-phone", "Network error")
                    analytics.logEvent(
                        AnalyticsEvent.INVALID_PHONE_OR_CODE.plusServiceErrorContent("network_error")
                    )
                    Snacker.show(this, R.string.all_error_network_retry)
                    loginViewModel.userStartedTypingNumber()
                }
                PHONE_VERIFICATION_FAILED_TOO_MANY_TIMES -> {
                    Log.d("ux-login-phone", "Too many attempts")
                    analytics.logEvent(
                        AnalyticsEvent.INVALID_PHONE_OR_CODE.plusServiceErrorContent(
                            "too_many_attempts"
                        )
                    )
                    Snacker.show(this, R.string.login_error_too_many_attempts)
                    loginViewModel.userStartedTypingNumber()
                }
                PHONE_VERIFICATION_FAILED_BLOCKED -> {
                    Log.d("ux-login-phone", "Blocked user")
                    analytics.logEvent(
                        AnalyticsEvent.INVALID_PHONE_OR_CODE.plusServiceErrorContent(
                            "blocked_account"
                        )
                    )
                    Snacker.show(this, R.string.login_error_blocked_account)
                    loginViewModel.userStartedTypingNumber()
                }
                PHONE_VERIFICATION_FAILED_ON_SERVER -> {
                    Log.d("ux-login-phone", "Verification failed on server")
                    analytics.logEvent(
                        AnalyticsEvent.SERVER_ERROR_LOGIN.plusServiceErrorContent(
                            loginState.message
                        )
                    )
                    Snacker.show(this, R.string.all_error_service_retry)
                    loginViewModel.userStartedTypingNumber()
                }
                // Unlike the other failures, this branch does not call userStartedTypingNumber.
                // Its snackbar stays up indefinitely until it is dismissed.
                DEVICE_CANNOT_LOGIN -> {
                    Log.d("ux-login-phone", "Missing Google Play services")
                    analytics.logEvent(
                        AnalyticsEvent.MISSING_GOOGLE_PLAY_SERVICES
                    )
                    Snackbar.make(
                        requireView().phoneNumberLayout,
                        R.string.all_error_google_play_issue,
                        Snackbar.LENGTH_INDEFINITE
                    ).show()
                }
                else -> {
                }
            }
        }
    }

    private fun openFeederAgreement() {
        Log.d("ux-login-phone", "Opening Feeder agreement")
        // ACTION_VIEW on the URL from string resources hands it to whichever installed app handles
        // it.
        val browserIntent =
            Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.login_driver_agreement_url)))
        startActivity(browserIntent)
    }

    private fun openPrivacyPolicy() {
        Log.d("ux-login-phone", "Opening Privacy policy")
        val browserIntent =
            Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.login_privacy_policy_url)))
        startActivity(browserIntent)
    }

    private fun definePhoneNumberPrefix() {
        val tm: TelephonyManager = context?.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        simCountryIso = tm.simCountryIso.uppercase()
        val phoneUtil = PhoneNumberUtil.getInstance()
        // For example, "AU" gives 61 and "NZ" gives 64; a region libphonenumber does not recognise
        // gives 0.
        val countryCode = phoneUtil.getCountryCodeForRegion(simCountryIso)
        // A missing code falls back to 64, so the field always starts with some calling code.
        val prefixNumber =
            if (countryCode == DEFAULT_PHONE_NUMBER_PREFIX) NEW_ZEALAND_PHONE_NUMBER_PREFIX else countryCode

        this.getString(
            R.string.login_phone_number_prefix,
            prefixNumber
        ).run prefix@{
            // The formatting watcher is added before setText, so the prefix itself is formatted
            // for simCountryIso. setSelection then puts the cursor after it, ready for typing.
            requireView().phoneNumber.editText?.run {
                addTextChangedListener(PhoneNumberFormattingTextWatcher(simCountryIso))
                setText(this@prefix)
                setSelection(this@prefix.length)
            }
        }
    }

    private fun setEnterKeyAsNextButton() {
        requireView().phoneNumber.editText?.run {
            // IME_ACTION_DONE from the soft keyboard or IME_NULL from a hardware enter key starts
            // a login and consumes the event. Any other action returns false so default handling
            // continues.
            setOnEditorActionListener { _, id, _ ->
                if (id == EditorInfo.IME_ACTION_DONE || id == EditorInfo.IME_NULL) {
                    attemptLogin()
                    return@setOnEditorActionListener true
                }
                return@setOnEditorActionListener false
            }
        }
    }

    private fun attemptLogin() {
        // Nothing is done if the layout has no phone number view.
        requireView().phoneNumber ?: return

        // Reset errors.
        requireView().phoneNumber?.error = null

        // Store values at the time of the login attempt.
        var phoneNumber =
            requireView().phoneNumber?.editText?.text?.let {
                // The whole field text is normalised for simCountryIso. The result is null when
                // the EditText or its text is null, which the blank check below treats as empty.
                phoneNumberChecker.formatPhoneNumber(
                    requireView().phoneNumber?.editText?.text.toString(),
                    simCountryIso
                )
            }

        // Check for a valid phone number.
        if (phoneNumber.isNullOrBlank()) {
            // An empty result sets the required-field error. A non-empty value that fails
            // isPhoneNumberValid sets the invalid-number error, and only a valid one reaches
            // sendCode.
            Log.d("ux-login-code", "Missing phone number")
            requireView().phoneNumber?.error =
                getString(R.string.login_error_phone_number_required)
            requireView().phoneNumber?.requestFocus()
        } else if (!phoneNumberChecker.isPhoneNumberValid(phoneNumber)) {
            Log.d("ux-login-code", "Invalid phone number")
            requireView().phoneNumber.error =
                getString(R.string.login_error_invalid_phone_number)
            requireView().phoneNumber.requestFocus()
        } else {
            sendCode(phoneNumber)
        }
    }

    private fun sendCode(phoneNumberStr: String) {
        // A null from formatPhoneNumber means the number could not be converted to E.164, which
        // leads to the invalid-number error in the run block.
        formatPhoneNumber(phoneNumberStr)?.let {
            Log.d("ux-login-phone", "Sending code to phone number $it")
            val analyticsEvent = AnalyticsEvent.PHONE_LOGIN_STARTED

            // Only the first three characters go to analytics, for example "+64" from
            // "+64211234567". Strings of three characters or fewer add no content.
            if (it.length > 3) {
                // apply changes the data map on the PHONE_LOGIN_STARTED value itself before it is
                // logged.
                analyticsEvent.apply { data = data + ("content" to it.substring(0, 3)) }
            }

            analytics.logEvent(analyticsEvent)

            // The normalised number goes to the view model together with the hosting activity, and
            // the result comes back through loginStateLiveData.
            loginViewModel.sendCode(
                it,
                requireActivity()
            )
        } ?: run {
            Log.d("ux-login-code", "Invalid phone number")
            requireView().phoneNumber.error =
                getString(R.string.login_error_invalid_phone_number)
            requireView().phoneNumber.requestFocus()
        }
    }

    // New Zealand mobile numbers are kept as typed; anything else is converted to E.164
    private fun formatPhoneNumber(phoneNumberStr: String): String? {
        // For example, "+64211234567" matches and is returned as is. "021 123 4567" does not
        // match, so it goes to formatNumberToE164 with simCountryIso.
        val matchesNewZealandMobile =
            phoneNumberStr.matches(Regex(NEW_ZEALAND_PHONE_NUMBER_PATTERN))

        return if (!matchesNewZealandMobile) {
            // PhoneNumberUtils.formatNumberToE164 returns null when it cannot parse the number for
            // that region, and sendCode handles that null.
            PhoneNumberUtils.formatNumberToE164(phoneNumberStr, simCountryIso)
        } else {
            phoneNumberStr
        }
    }
}
