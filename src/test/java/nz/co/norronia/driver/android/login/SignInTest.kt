package nz.co.norronia.driver.android.login

import android.Manifest
import android.content.pm.PackageManager
import android.widget.ImageButton
import androidx.appcompat.widget.Toolbar
import com.google.firebase.iid.FirebaseInstanceId
import nz.co.norronia.driver.android.EmailPasswordFragment
import nz.co.norronia.driver.android.R
import nz.co.norronia.driver.android.TestApp
import nz.co.norronia.driver.android.idleUntil
import nz.co.norronia.driver.android.login.SignIn.click
import nz.co.norronia.driver.android.login.SignIn.nextActivity
import nz.co.norronia.driver.android.login.SignIn.screen
import nz.co.norronia.driver.android.login.SignIn.text
import nz.co.norronia.driver.android.login.SignIn.type
import nz.co.norronia.driver.android.login.SignIn.visible
import nz.co.norronia.driver.android.login.fragments.CodeVerifiedFragment
import nz.co.norronia.driver.android.login.fragments.PhoneNumberFragment
import nz.co.norronia.driver.android.login.fragments.VerificationCodeFragment
import nz.co.norronia.driver.android.login.fragments.WelcomeFragment
import nz.co.norronia.driver.android.map.MapActivity
import nz.co.norronia.driver.android.permissions.PermissionsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import nz.co.norronia.driver.android.AppTestRunner

/** Each way in, from a signed-out start on the launcher intent. */
@RunWith(AppTestRunner::class)
class SignInTest {
    /**
     * Resets the app before each test, so that every sign-in starts from the same state.
     */
    @Before
    fun setUp() = TestApp.reset()

    @Test
    fun welcomeIsTheFirstScreenAndTheToolbarGoesBackUp() {
        val activity = SignIn.start()
        val toolbar = activity.findViewById<Toolbar>(R.id.loginToolbar)

        // At the start destination every way in and both legal links are shown, the title is the
        // app name and there is no up arrow.
        assertTrue(screen(activity) is WelcomeFragment)
        listOf(R.id.loginWithFacebookButton, R.id.loginWithGoogleButton, R.id.loginWithEmailButton,
            R.id.loginWithPhoneButton, R.id.feederAgreement, R.id.privacyPolicy).forEach { assertTrue(visible(activity, it)) }
        assertEquals(activity.getString(R.string.app_name), toolbar.title.toString())
        assertNull(toolbar.navigationIcon)

        click(activity, R.id.loginWithEmailButton)
        assertTrue(screen(activity) is EmailPasswordFragment)
        assertEquals(activity.getString(R.string.login_with_email_action), toolbar.title.toString())

        (0 until toolbar.childCount).map(toolbar::getChildAt).filterIsInstance<ImageButton>().single().performClick()
        SignIn.idle()
        assertTrue(screen(activity) is WelcomeFragment)
    }

    @Test
    fun phoneNumberAndSmsCodeSignInOpensPermissions() {
        val activity = SignIn.start()
        click(activity, R.id.loginWithPhoneButton)
        assertTrue(screen(activity) is PhoneNumberFragment)

        // A local number typed over the prefilled text is shown in the prompt with its leading
        // zero dropped and +64 put in front.
        type(activity, R.id.phoneNumberInput, "021 123 4567")
        click(activity, R.id.sendCodeButton)
        assertTrue(screen(activity) is VerificationCodeFragment)
        assertEquals(activity.getString(R.string.login_verification_code_phone_number_prompt, "+64211234567"),
            text(activity, R.id.verificationCodePrompt))

        type(activity, R.id.verificationCode, SignIn.smsCode())
        // Verification finishes asynchronously, so the test waits for the verified screen before
        // it reads the started activity.
        idleUntil { screen(activity) is CodeVerifiedFragment }
        assertEquals(PermissionsActivity::class.java.name, nextActivity().component!!.className)
    }

    @Test
    fun emailSignInFetchesTheDriverSendsThePushTokenAndOpensPermissions() {
        val activity = SignIn.start()
        click(activity, R.id.loginWithEmailButton)

        type(activity, R.id.emailInput, "ana@example.com")
        type(activity, R.id.passwordInput, "ana-drives-2020")
        click(activity, R.id.signInButton)

        idleUntil { screen(activity) is CodeVerifiedFragment }
        assertEquals(PermissionsActivity::class.java.name, nextActivity().component!!.className)
        // The push token comes from the instance-id task; waiting for the task to complete makes
        // its result available.
        val token = FirebaseInstanceId.getInstance().instanceId.also { task -> idleUntil { task.isComplete } }.result!!.token
        // The token upload is asynchronous, so the stub server's driver JSON is polled until it
        // holds exactly this token.
        idleUntil { SignIn.serverDriver("driver-ana").contains("\"pushToken\":\"$token\"") }
    }

    @Test
    fun facebookSignInOpensPermissions() {
        val activity = SignIn.start()
        click(activity, R.id.loginWithFacebookButton)
        // The progress indicator shows while the provider's login is pending.
        assertTrue(visible(activity, R.id.loginProgress))

        SignIn.answerStartedForResult(activity, "driver-ana")

        idleUntil { screen(activity) is CodeVerifiedFragment }
        assertEquals(PermissionsActivity::class.java.name, nextActivity().component!!.className)
    }

    @Test
    fun googleSignInOfAnApplicantOffersTheDriverSignUp() {
        val activity = SignIn.start()
        click(activity, R.id.loginWithGoogleButton)

        SignIn.answerStartedForResult(activity, "applicant-ben")

        // An applicant's sign-in stops on the verified screen with the register button; because
        // nextActivity() returns the oldest queued start, the URL check below also proves that
        // permissions was not launched first.
        idleUntil { screen(activity) is CodeVerifiedFragment && visible(activity, R.id.registerButton) }
        assertEquals(activity.getString(R.string.login_driver_sign_up), text(activity, R.id.verifiedPrompt))
        // Register opens the sign-up page as an intent whose data is the page address.
        click(activity, R.id.registerButton)
        assertEquals(activity.getString(R.string.login_flamingo_driver_url), nextActivity().dataString)
        // It stays here with a retry for after signing up
        assertTrue(screen(activity) is CodeVerifiedFragment && visible(activity, R.id.retryButton))
        assertEquals(activity.getString(R.string.login_driver_registered), text(activity, R.id.verifiedPrompt))
    }

    @Test
    fun driverProfileErrorOffersRetryThenGoesOn() {
        val activity = SignIn.start()
        click(activity, R.id.loginWithEmailButton)
        type(activity, R.id.emailInput, "nobody@example.com")
        type(activity, R.id.passwordInput, "secret")
        click(activity, R.id.signInButton)

        // This account signs in, but its driver profile cannot be loaded, so the verified screen
        // shows the service error with a retry.
        idleUntil { screen(activity) is CodeVerifiedFragment && visible(activity, R.id.retryButton) }
        assertEquals(activity.getString(R.string.all_error_service_please_retry), text(activity, R.id.verifiedPrompt))
        // Retrying goes on to permissions.
        click(activity, R.id.retryButton)
        assertEquals(PermissionsActivity::class.java.name, nextActivity().component!!.className)
    }

    @Test
    fun driverAgreementAndPrivacyPolicyOpenTheirPages() {
        val activity = SignIn.start()
        val agreement = activity.getString(R.string.login_driver_agreement_url)
        val privacy = activity.getString(R.string.login_privacy_policy_url)

        click(activity, R.id.feederAgreement)
        assertEquals(agreement, nextActivity().dataString)
        click(activity, R.id.privacyPolicy)
        assertEquals(privacy, nextActivity().dataString)

        // The same links are checked on the welcome screen and again on the phone screen, which
        // shows them as well.
        click(activity, R.id.loginWithPhoneButton)
        click(activity, R.id.feederAgreement)
        assertEquals(agreement, nextActivity().dataString)
        click(activity, R.id.privacyPolicy)
        assertEquals(privacy, nextActivity().dataString)
    }

    @Test
    fun permissionsAsksForLocationAndOpensTheMapOnceGranted() {
        val login = SignIn.start()
        click(login, R.id.loginWithEmailButton)
        type(login, R.id.emailInput, "ana@example.com")
        type(login, R.id.passwordInput, "ana-drives-2020")
        click(login, R.id.signInButton)
        // Launches the intent the login screen started, so that permissions runs as it would after
        // a real sign-in.
        val activity = TestApp.start(nextActivity()) as PermissionsActivity

        click(activity, R.id.enableLocationButton)
        // The shadow records the last permission request; its code and permissions are passed back
        // through onRequestPermissionsResult to stand for the user's answer.
        var request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION), request.requestedPermissions.toList())
        // A denial keeps the driver on this screen with a snackbar and the button to ask again.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertTrue(SignIn.snackbarShows(activity, activity.getString(R.string.permissions_location_error_no_location)))
        assertTrue(visible(activity, R.id.enableLocationButton))

        click(activity, R.id.enableLocationButton)
        request = shadowOf(activity).lastRequestedPermission
        // The permission is granted app-wide before the callback, so any check the activity makes
        // agrees with the granted result.
        TestApp.grantLocation()
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(MapActivity::class.java.name, nextActivity().component!!.className)
    }
}
