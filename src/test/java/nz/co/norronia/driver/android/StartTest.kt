/*
 * Checks that a cold launch with nobody signed in lands on the login activity. Its navigation host
 * must show the welcome fragment as the current destination.
 */
package nz.co.norronia.driver.android

import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import nz.co.norronia.driver.android.login.LoginActivity
import nz.co.norronia.driver.android.login.fragments.WelcomeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AppTestRunner::class)
class StartTest {
    @Before
    fun setUp() = TestApp.reset()

    @Test
    fun signedOutStartShowsTheWelcomeScreen() {
        val activity = TestApp.start() as FragmentActivity

        assertTrue(activity is LoginActivity)
        // Assumes the nav host is the activity's first fragment. Its primary navigation fragment
        // is the one at the current destination.
        val host = activity.supportFragmentManager.fragments.first() as NavHostFragment
        assertEquals(WelcomeFragment::class.java, host.childFragmentManager.primaryNavigationFragment!!.javaClass)
    }
}
