package nz.co.norronia.driver.android.login

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.widget.ImageButton
import androidx.appcompat.widget.Toolbar
import com.google.firebase.auth.FirebaseAuth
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
import nz.co.norronia.driver.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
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
    @Before
    fun setUp() = TestApp.reset()

    @Test
    fun welcomeIsTheFirstScreenAndTheToolbarGoesBackUp() {
        val activity = SignIn.start()
        val toolbar = activity.findViewById<Toolbar>(R.id.loginToolbar)

        assertTrue(screen(activity) is WelcomeFragment)
        listOf(R.id.loginWithFacebookButton, R.id.loginWithGoogleButton, R.id.loginWithEmailButton,
            R.id.loginWithPhoneButton, R.id.feederAgreement, R.id.privacyPolicy).forEach { assertTrue(visible(activity, it)) }
        assertNull(toolbar.navigationIcon)

        click(activity, R.id.loginWithEmailButton)
        assertTrue(screen(activity) is EmailPasswordFragment)
        assertEquals(activity.getString(R.string.login_with_email_action), toolbar.title)

        (0 until toolbar.childCount).map(toolbar::getChildAt).filterIsInstance<ImageButton>().single().performClick()
        SignIn.idle()
        assertTrue(screen(activity) is WelcomeFragment)
    }

    @Test
    fun phoneNumberAndSmsCodeSignInOpensPermissions() {
        val activity = SignIn.start()
        click(activity, R.id.loginWithPhoneButton)
        assertTrue(screen(activity) is PhoneNumberFragment)

        type(activity, R.id.phoneNumberInput, "021 123 4567")
        click(activity, R.id.sendCodeButton)
        assertTrue(screen(activity) is VerificationCodeFragment)
        assertEquals(activity.getString(R.string.login_verification_code_phone_number_prompt, "+64211234567"),
            text(activity, R.id.verificationCodePrompt))

        type(activity, R.id.verificationCode, SignIn.smsCode())
        idleUntil { screen(activity) is CodeVerifiedFragment }
        assertEquals(PermissionsActivity::class.java.name, nextActivity().component!!.className)
    }
}
