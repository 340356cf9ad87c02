/*
 * Test setup for the app's surroundings. reset returns shared state to a fresh start. signIn,
 * grantLocation and locate set the account, permission and position. start creates the tracking
 * service and launches the activity chain. Call reset before each test and the setup helpers
 * before start, because start creates the activities at once.
 */
package nz.co.norronia.driver.android

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import com.facebook.AccessToken
import com.google.firebase.auth.FirebaseAuth
import io.realm.Realm
import nz.co.norronia.driver.android.tracking.LocationTrackingForegroundService
import nz.co.norronia.driver.stubserver.StubServer
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.StubAccounts

/**
 * What the host (Android) does around the app, for the start command and the tests.
 */
object TestApp {
    /**
     * Read fresh on each access, so it is always the current test's application.
     */
    val app get() = RuntimeEnvironment.getApplication()

    val launcherIntent: Intent
        get() = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)

    /**
     * The stub server's seed, an empty local store, nobody signed in, and, as in a new process,
     * no cached Facebook login and no snackbar queued from another test's screens.
     */
    fun reset() {
        StubServer.reset()
        FirebaseAuth.getInstance().signOut()
        AccessToken.setCurrentAccessToken(null)
        // Reflection nulls the private static singleton, so the next snackbar builds a new, empty
        // manager.
        Class.forName("com.google.android.material.snackbar.SnackbarManager")
            .getDeclaredField("snackbarManager").apply { isAccessible = true }.set(null, null)
        // Deletes every object in the default Realm in one transaction; use closes the instance
        // afterwards.
        Realm.getDefaultInstance().use { realm -> realm.executeTransaction { it.deleteAll() } }
    }

    /** Signs in with the account's e-mail and password, through Firebase Auth as the app would. */
    fun signIn(uid: String = "driver-ana") {
        // first throws when no stub account has this uid.
        val account = StubAccounts.all().first { it.uid == uid }
        val task = FirebaseAuth.getInstance().signInWithEmailAndPassword(account.email, account.password)
        // Task completion is handed to the main looper, so the looper must be idled until the task
        // completes.
        idleUntil { task.isComplete }
        check(task.isSuccessful) { "sign-in failed: ${task.exception}" }
    }

    /**
     * Grants only fine location on the shadow application and leaves other permissions as they
     * are.
     */
    fun grantLocation() = shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)

    /** The device's position, as the fused location stand-in reads it. */
    fun locate(latitude: Double, longitude: Double) {
        val manager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // An accuracy of 5 m and the current time make the fix precise and fresh.
        shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            this.latitude = latitude
            this.longitude = longitude
            accuracy = 5f
            time = System.currentTimeMillis()
        })
    }

    /**
     * Launches the activity the intent resolves to, as Android would (bound services connect to
     * their real binder), then follows each activity it starts; returns the last one.
     */
    fun start(intent: Intent = launcherIntent): Activity {
        // Each start call creates a new tracking service and registers its binder for that
        // component. A later bindService from the app then connects to this instance.
        val service = Robolectric.buildService(LocationTrackingForegroundService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, LocationTrackingForegroundService::class.java), service.onBind(Intent()))
        var next: Intent? = intent
        var activity: Activity? = null
        while (next != null) {
            // An explicit intent keeps its component. An implicit one, such as the launcher
            // intent, is resolved through the package manager, and !! throws when nothing matches.
            val component = next.component ?: app.packageManager.resolveActivity(next, 0)!!.activityInfo
                .let { ComponentName(it.packageName, it.name) }
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(component.className) as Class<Activity>
            // A copy of the intent carries the resolved component, so its extras and flags are
            // passed on.
            val controller = Robolectric.buildActivity(type, Intent(next).setComponent(component)).create()
            // An activity that finishes itself in onCreate goes no further, as on a device.
            if (!controller.get().isFinishing) controller.start().postCreate(null).resume().visible()
            activity = controller.get()
            // Drains queued main-looper work once, so any startActivity made during the lifecycle
            // calls is recorded.
            idleUntil { true }
            // Null when no further activity was started, which ends the loop. The last activity
            // created is returned even if it finished itself.
            next = shadowOf(app).nextStartedActivity
        }
        // Never null here, because the loop ran at least once with a non-null intent.
        return activity!!
    }
}
