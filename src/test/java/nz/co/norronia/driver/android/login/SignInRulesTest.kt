/*
 * Checks the validation and failure paths of the sign-in screens: phone-number checks before any
 * SMS, the six-digit code and its one-minute resend, wrong codes, a lost network, an unknown
 * number, the order of the e-mail form's checks, and Google and Facebook failures. Every test
 * starts from TestApp.reset() and drives the screens through the SignIn helpers, which idle the
 * main looper after each action so that assertions see the settled UI. Each SMS send shows up as a
 * log entry under the "SMS" tag, so the count of those entries is the number of codes sent.
 */
package nz.co.norronia.driver.android.login

import android.net.ConnectivityManager
import android.os.Looper
import com.facebook.AccessToken
import com.google.android.material.textfield.TextInputLayout
import nz.co.norronia.driver.android.AppTestRunner
import nz.co.norronia.driver.android.R
import nz.co.norronia.driver.android.TestApp
import nz.co.norronia.driver.android.idleUntil
import nz.co.norronia.driver.android.login.SignIn.click
import nz.co.norronia.driver.android.login.SignIn.screen
import nz.co.norronia.driver.android.login.SignIn.snackbarShows
import nz.co.norronia.driver.android.login.SignIn.text
import nz.co.norronia.driver.android.login.SignIn.type
import nz.co.norronia.driver.android.login.SignIn.visible
import nz.co.norronia.driver.android.login.fragments.CodeVerifiedFragment
import nz.co.norronia.driver.android.login.fragments.PhoneNumberFragment
import nz.co.norronia.driver.android.login.fragments.VerificationCodeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.time.Duration
import java.util.Date

/** The checks and failure messages the ways in rest on. */
@RunWith(AppTestRunner::class)
class SignInRulesTest {
    /**
     * Runs before every test so that state left by an earlier test does not carry over.
     */
    @Before
    fun setUp() = TestApp.reset()

    /**
     * Reads the error text of the TextInputLayout with this id; it is null when no error is set,
     * which is how a check that has cleared is asserted.
     */
    private fun error(activity: LoginActivity, id: Int) = activity.findViewById<TextInputLayout>(id).error?.toString()

    /**
     * click idles the looper, so the navigation to the phone screen has finished when this
     * returns.
     */
    private fun phoneScreen(): LoginActivity = SignIn.start().also { click(it, R.id.loginWithPhoneButton) }

    /**
     * setText replaces the whole field, including any prefilled prefix, before send is tapped.
     */
    private fun sendCode(activity: LoginActivity, number: String) {
        type(activity, R.id.phoneNumberInput, number)
        click(activity, R.id.sendCodeButton)
    }

    @Test
    fun phoneNumberIsCheckedBeforeACodeIsSent() {
        val activity = phoneScreen()
        // The field starts prefilled with the country code, so an untouched field is not empty.
        assertEquals("+64", text(activity, R.id.phoneNumberInput).trim())

        // An empty entry and an entry with no digits both get the same required-number error;
        // after both, the screen has not changed and no SMS has been logged.
        for (number in listOf("", "call me")) {
            sendCode(activity, number)
            assertEquals(activity.getString(R.string.login_error_phone_number_required), error(activity, R.id.phoneNumber))
        }
        assertTrue(screen(activity) is PhoneNumberFragment)
        assertTrue(ShadowLog.getLogsForTag("SMS").isEmpty())

        // A number that carries its own country code is accepted, and the prompt shows it with its
        // spaces removed.
        sendCode(activity, "+1 650 253 0000")
        assertTrue(screen(activity) is VerificationCodeFragment)
        assertEquals(activity.getString(R.string.login_verification_code_phone_number_prompt, "+16502530000"),
            text(activity, R.id.verificationCodePrompt))
    }

    @Test
    fun smsCodeIsVerifiedAtSixDigitsAndCanBeResentAfterAMinute() {
        val activity = phoneScreen()
        sendCode(activity, "+64 21 123 4567")
        // Lets the send finish so that the SMS log entry exists before smsCode() reads it.
        SignIn.idle()

        // Five of the six digits: verification does not start, the code field stays on screen and
        // the prompt still shows the text for a code that has not yet expired.
        type(activity, R.id.verificationCode, SignIn.smsCode().take(5))
        assertTrue(visible(activity, R.id.verificationCode))
        assertEquals(activity.getString(R.string.login_resend_code_prompt), text(activity, R.id.resendCodePrompt))

        // Advancing the simulated clock by sixty seconds expires the code and swaps the prompt
        // text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        assertEquals(activity.getString(R.string.login_resend_expired_code_prompt), text(activity, R.id.resendCodePrompt))

        click(activity, R.id.resendCodeButton)
        // One SMS comes from the first send and one from the resend; smsCode() then reads the
        // newest.
        assertEquals(2, ShadowLog.getLogsForTag("SMS").size)
        type(activity, R.id.verificationCode, SignIn.smsCode())
        idleUntil { screen(activity) is CodeVerifiedFragment }
    }

    @Test
    fun phoneSignInFailuresShowTheirMessages() {
        val activity = phoneScreen()

        sendCode(activity, "+64 21 123 4567")
        SignIn.idle()
        // Picks a six-digit code that always differs from the real one: 111111 if the real code is
        // 000000, and 000000 otherwise.
        type(activity, R.id.verificationCode, if (SignIn.smsCode() == "000000") "111111" else "000000")
        assertTrue(snackbarShows(activity, activity.getString(R.string.login_error_invalid_phone_number_or_code)))
        // A refused code sends the user back to the phone-number screen.
        assertTrue(screen(activity) is PhoneNumberFragment)

        val connectivity = activity.getSystemService(ConnectivityManager::class.java)
        val online = connectivity.activeNetworkInfo
        // With no active network the send fails with the internet error, and the user stays on the
        // phone screen.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        sendCode(activity, "+64 21 123 4567")
        assertTrue(snackbarShows(activity, activity.getString(R.string.all_error_internet_access)))
        assertTrue(screen(activity) is PhoneNumberFragment)
        // Restores the saved network so that the next send can go through.
        shadowOf(connectivity).setActiveNetworkInfo(online)

        // A number with no account behind it signs in a new user, whom the server does not know
        sendCode(activity, "+64 21 999 9999")
        SignIn.idle()
        type(activity, R.id.verificationCode, SignIn.smsCode())
        // Waits for both the screen and the register button, because the button may appear after
        // the screen itself does.
        idleUntil { screen(activity) is CodeVerifiedFragment && visible(activity, R.id.registerButton) }
        assertEquals(activity.getString(R.string.login_driver_sign_up), text(activity, R.id.verifiedPrompt))
    }

    @Test
    fun emailAndPasswordAreCheckedThenAWrongPasswordIsRefused() {
        val activity = SignIn.start()
        click(activity, R.id.loginWithEmailButton)

        // With both fields empty only the missing-email error is reported; the checks run in
        // order: missing e-mail, then missing password, then the e-mail format.
        click(activity, R.id.signInButton)
        assertEquals(activity.getString(R.string.signin_error_missing_email), error(activity, R.id.email))

        type(activity, R.id.emailInput, "ana@example")
        click(activity, R.id.signInButton)
        // An incomplete address passes the first check, so its error is cleared, and the missing
        // password is reported next.
        assertNull(error(activity, R.id.email))
        assertEquals(activity.getString(R.string.signin_error_missing_password), error(activity, R.id.password))

        type(activity, R.id.passwordInput, "ana-drives-2020")
        click(activity, R.id.signInButton)
        // The address format is checked only once a password is present.
        assertEquals(activity.getString(R.string.signin_error_invalid_email), error(activity, R.id.email))

        type(activity, R.id.emailInput, "ana@example.com")
        type(activity, R.id.passwordInput, "wrong")
        click(activity, R.id.signInButton)
        // Well-formed but wrong credentials are refused with a snackbar, and the sign-in button
        // stays visible for another try.
        assertTrue(snackbarShows(activity, activity.getString(R.string.signin_error_invalid_credentials)))
        assertTrue(visible(activity, R.id.signInButton))
    }

    @Test
    fun providerSignInFailuresShowTheirMessages() {
        val activity = SignIn.start()

        // Ben's e-mail address is linked to Google, not to Facebook
        click(activity, R.id.loginWithFacebookButton)
        SignIn.answerStartedForResult(activity, "applicant-ben")
        assertTrue(snackbarShows(activity, activity.getString(R.string.login_error_wrong_provider)))
        assertTrue(visible(activity, R.id.loginWithFacebookButton))

        // Backing out of the account chooser
        click(activity, R.id.loginWithGoogleButton)
        SignIn.answerStartedForResult(activity, "nobody")
        // Only the return of the button is asserted here; no snackbar is required.
        assertTrue(visible(activity, R.id.loginWithGoogleButton))

        // Every Google failure, a collision too, gets the plain retry message
        click(activity, R.id.loginWithGoogleButton)
        SignIn.answerStartedForResult(activity, "applicant-mere")
        // The message is the generic retry text, not the wrong-provider text that Facebook shows
        // above.
        assertTrue(snackbarShows(activity, activity.getString(R.string.all_error_service_retry)))

        // A Facebook login kept from an account that is gone is used without the login screen
        AccessToken.setCurrentAccessToken(AccessToken("facebook-access-token:gone", "gone", Date(System.currentTimeMillis() + 60_000)))
        // The token set above expires a minute from now, so it is still current when the button is
        // tapped; the null next activity confirms that no login screen was started.
        click(activity, R.id.loginWithFacebookButton)
        assertNull(shadowOf(TestApp.app).nextStartedActivity)
        assertTrue(snackbarShows(activity, activity.getString(R.string.all_error_service_retry)))
        assertTrue(visible(activity, R.id.loginWithFacebookButton))
    }
}
