package nz.co.norronia.driver.android.login

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.facebook.login.FacebookLoginActivity
import com.google.android.gms.auth.api.signin.GoogleAccountChooserActivity
import java.time.Duration
import nz.co.norronia.driver.android.R
import nz.co.norronia.driver.android.TestApp
import nz.co.norronia.driver.android.idleUntil
import nz.co.norronia.driver.android.snackbars
import nz.co.norronia.driver.stubserver.StubServer
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** What a user does on the sign-in screens, for the tests of this package. */
internal object SignIn {

    /** The app's start for a signed-out user. */
    fun start(): LoginActivity {
        // The cast fails at once if the start-up routing lands on any activity other than the
        // login screen.
        return (TestApp.start() as LoginActivity).also { shadowOf(TestApp.app).clearNextStartedActivities() }
    }

    /**
     * The primary navigation fragment of the nav host's child manager is the current destination;
     * the !! fails if navigation has not set one.
     */
    fun screen(activity: LoginActivity): Fragment =
        (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment!!

    /**
     * Runs the work already due on the main looper without moving the clock, so delayed work such
     * as the resend timer does not fire.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        idle()
    }

    fun type(activity: Activity, id: Int, text: String) {
        // setText fires the field's text watchers, and idling lets any work they post finish.
        activity.findViewById<EditText>(id).setText(text)
        idle()
    }

    fun text(activity: Activity, id: Int): String = activity.findViewById<TextView>(id).text.toString()

    fun visible(activity: Activity, id: Int): Boolean = activity.findViewById<View>(id).visibility == View.VISIBLE

    /**
     * Whether a snackbar with [text] comes on screen; the clock runs on so that an earlier
     * snackbar can make way, as it would on a device.
     */
    fun snackbarShows(activity: Activity, text: String): Boolean {
        // Checks up to 30 times and moves the clock 100 ms between checks, so a snackbar gets up
        // to 3 s of simulated time to appear; the first check comes before any tick, so a snackbar
        // already shown costs no time.
        repeat(30) {
            if (text in activity.snackbars()) return true
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
        return false
    }


    /** Waits for the app to start another activity and returns its intent. */
    fun nextActivity(): Intent {
        var next: Intent? = null
        // nextStartedActivity removes the intent it returns from the queue, so the block keeps it
        // in next; two calls in a row return two different starts.
        idleUntil { shadowOf(TestApp.app).nextStartedActivity?.also { next = it } != null }
        return next!!
    }

    /** The stub server's state of a driver, as JSON (its Jackson classes are outside the sandbox). */
    fun serverDriver(uid: String): String =
        StubServer::class.java.getMethod("driver", String::class.java).invoke(StubServer, uid).toString()

    /** The last SMS code the phone sign-in service sent, as the user reads it on the phone. */
    fun smsCode(): String = ShadowLog.getLogsForTag("SMS").last().msg.takeLast(6)

    /**
     * Runs the stand-in activity (account chooser, Facebook login) that the screen started for a
     * result, and hands its result back to the screen as Android does.
     */
    fun answerStartedForResult(activity: LoginActivity, account: String? = null) {
        // Takes the request off the activity's queue; it must have been started by the preceding
        // click.
        val request = shadowOf(activity).nextStartedActivityForResult
        val intent = Intent(request.intent)
        account?.let {
            intent.putExtra(GoogleAccountChooserActivity.EXTRA_ACCOUNT, it).putExtra(FacebookLoginActivity.EXTRA_ACCOUNT, it)
        }
        @Suppress("UNCHECKED_CAST")
        val chooser = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent)
            .setup().get()
        shadowOf(TestApp.app).clearNextStartedActivities()
        // Hands back the original request intent, so the result is matched to the request that
        // started it.
        shadowOf(activity).receiveResult(request.intent, shadowOf(chooser).resultCode, shadowOf(chooser).resultIntent)
        idle()
    }

}
