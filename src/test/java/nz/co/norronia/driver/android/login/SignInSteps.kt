package nz.co.norronia.driver.android.login

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.facebook.AccessToken
import nz.co.norronia.driver.android.R
import nz.co.norronia.driver.android.TestApp
import nz.co.norronia.driver.android.idleUntil
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** What a user does on the sign-in screens, for the tests of this package. */
internal object SignIn {

    /** The app's start for a signed-out user (no cached Facebook login either). */
    fun start(): LoginActivity {
        AccessToken.setCurrentAccessToken(null)
        return TestApp.start() as LoginActivity
    }

    fun screen(activity: LoginActivity): Fragment =
        (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment!!

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        idle()
    }

    fun type(activity: Activity, id: Int, text: String) {
        activity.findViewById<EditText>(id).setText(text)
        idle()
    }

    fun text(activity: Activity, id: Int): String = activity.findViewById<TextView>(id).text.toString()

    fun visible(activity: Activity, id: Int): Boolean = activity.findViewById<View>(id).visibility == View.VISIBLE

    /** The text of the snackbar on screen, if any. */
    fun snackbar(activity: Activity): String? =
        find(activity.window.decorView) { it.id == com.google.android.material.R.id.snackbar_text }
            ?.let { (it as TextView).text.toString() }

    private fun find(view: View, match: (View) -> Boolean): View? {
        if (match(view)) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), match)?.let { return it }
        return null
    }

    /** Waits for the app to start another activity and returns its intent. */
    fun nextActivity(): Intent {
        var next: Intent? = null
        idleUntil { shadowOf(TestApp.app).nextStartedActivity?.also { next = it } != null }
        return next!!
    }

    /** The last SMS code the phone sign-in service sent, as the user reads it on the phone. */
    fun smsCode(): String = ShadowLog.getLogsForTag("SMS").last().msg.takeLast(6)

    /**
     * Runs the stand-in activity (account chooser, Facebook login) that the screen started for a
     * result, and hands its result back to the screen as Android does.
     */
    fun answerStartedForResult(activity: LoginActivity, account: String? = null) {
        val request = shadowOf(activity).nextStartedActivityForResult
        val intent = Intent(request.intent)
        account?.let { intent.putExtra("stub.google.account", it).putExtra("stub.facebook.account", it) }
        val chooser = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent)
            .setup().get()
        shadowOf(activity).receiveResult(request.intent, shadowOf(chooser).resultCode, shadowOf(chooser).resultIntent)
        idle()
    }
}
