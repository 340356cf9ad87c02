/*
 * Drives MapActivity's settings screen and its sub-pages against the stub server and the test Play
 * services. The tests cover the profile, the update offer, push tests, reset data, log out, links,
 * support and monitoring. openSettings starts the app, triggers the drawer's settings item and
 * waits for SettingsFragment. The current screen is read as the NavHostFragment's primary
 * navigation fragment. Every click is followed by idleUntil { true } so pending main-thread work
 * runs before anything is checked. tearDown sets the store version code back to -1, so one test's
 * update offer does not carry into the next.
 */
package nz.co.norronia.driver.android.settings

import android.app.Notification
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.firebase.auth.FirebaseAuth
import io.realm.Realm
import java.io.File
import java.util.Date
import nz.co.norronia.driver.android.CreditsFragment
import nz.co.norronia.driver.android.R
import nz.co.norronia.driver.android.TestApp
import nz.co.norronia.driver.android.AppTestRunner
import nz.co.norronia.driver.android.analytics.MonitoringEvent
import nz.co.norronia.driver.android.analytics.MonitoringEventAdapter
import nz.co.norronia.driver.android.analytics.MonitoringEventFragment
import nz.co.norronia.driver.android.idleUntil
import nz.co.norronia.driver.android.login.LoginActivity
import nz.co.norronia.driver.android.map.BountiesViewModel
import nz.co.norronia.driver.android.map.MapActivity
import nz.co.norronia.driver.android.map.model.Bounty
import nz.co.norronia.driver.android.nest.model.Nest
import nz.co.norronia.driver.android.nest.viewmodel.NestsViewModel
import nz.co.norronia.driver.android.support.SupportContentFragment
import nz.co.norronia.driver.android.tool.push.PlayServices
import nz.co.norronia.driver.stubserver.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(AppTestRunner::class)
class SettingsTest {
    /**
     * Set by openSettings or by tests that start the app themselves, and it must be set before any
     * helper runs.
     */
    private lateinit var activity: MapActivity

    @Before
    fun setUp() {
        TestApp.reset()
        TestApp.signIn()
        TestApp.grantLocation()
    }

    @After
    fun tearDown() = AppUpdateManagerFactory.setStoreVersionCode(-1)

    @Test
    fun settingsShowTheProfileTheVersionAndTheUpdateOffer() {
        // With this store version code the version line shows the update wording, and tapping it
        // opens the Play Store URL.
        AppUpdateManagerFactory.setStoreVersionCode(37)
        openSettings()

        idleUntil { text(R.id.userName) == "Ana Tane" }
        assertEquals("ana@example.com", text(R.id.userEmailAddress))
        assertEquals("+64211234567", text(R.id.userPhoneNumber))
        idleUntil { text(R.id.appVersion) == activity.getString(R.string.settings_app_version_with_update, "AFD1.1.36") }
        click(R.id.appVersion)
        assertEquals(activity.getString(R.string.play_store_url), lastStarted().dataString)
    }

    @Test
    fun settingsSendADriverTheServerNoLongerKnowsToSignIn() {
        activity = TestApp.start() as MapActivity
        // The driver is removed from the server after start, so opening settings finds no such
        // driver, finishes the activity and starts LoginActivity.
        StubServer.state.with("drivers").remove("driver-ana")
        showSettings()

        idleUntil { activity.isFinishing }
        assertEquals(LoginActivity::class.java.name, lastStarted().component!!.className)
    }

    @Test
    fun testNotificationRepairsAMissingTokenAndArrives() {
        openSettings()
        // The driver starts with no push token on the server. Sending a test notification
        // registers the token first, then the push arrives as a notification.
        assertTrue(StubServer.driver("driver-ana")!!.path("pushToken").isMissingNode)

        click(R.id.testNotification)

        idleUntil { snackbar() == activity.getString(R.string.notification_sent) }
        assertEquals(PlayServices.token(), StubServer.driver("driver-ana")!!.path("pushToken").textValue())
        PlayServices.receivePush()
        val notification = PlayServices.notification()!!
        assertEquals("Hello World!", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
    }

    @Test
    fun resetDataClearsPreferencesStoreListsAndPictures() {
        openSettings()
        prefs().edit().putFloat("latest_camera_latitude", -41.3f).putFloat("latest_camera_longitude", 174.8f)
            .putFloat("latest_camera_zoom", 12f).putLong("last_charger_check", 1234L).apply()
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransaction {
                it.copyToRealmOrUpdate(Bounty().apply { id = 7; status = "AVAILABLE" })
                it.insert(MonitoringEvent())
            }
        }
        val bounties = ViewModelProvider(activity).get(BountiesViewModel::class.java)
        // observeForever keeps these LiveData active without a lifecycle, so their values are
        // published and can be read here.
        bounties.getBounties().observeForever {}
        bounties.showBounties()
        val nests = ViewModelProvider(activity).get(NestsViewModel::class.java)
        nests.nests.observeForever {}
        nests.updateNest(Nest().apply { id = 3 })
        nests.showNests()
        idleUntil { bounties.getBounties().value?.size == 1 && nests.nests.value?.size == 1 }
        // One picture in each of the ride-end and reports folders, both expected to be deleted by
        // the reset.
        val pictures = listOf("ride-end", "reports").map { File(activity.getExternalFilesDir(it), "p.jpg").apply { writeText("x") } }

        click(R.id.resetDataButton)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.reset_data_confirmed) }

        // Camera latitude and longitude read 0 and zoom reads 15.3, not the -1 defaults, so reset
        // stores these values rather than only removing the keys. The charger check is zeroed.
        assertEquals(listOf(0f, 0f, 15.3f, 0L), preferences())
        Realm.getDefaultInstance().use { realm ->
            idleUntil { realm.where(Bounty::class.java).findAll().isEmpty() && realm.where(MonitoringEvent::class.java).findAll().isEmpty() }
        }
        assertTrue(bounties.getBounties().value.isNullOrEmpty())
        // The nests LiveData goes back to null, while bounties may be null or empty.
        assertNull(nests.nests.value)
        assertTrue(pictures.none { it.exists() })
    }

    @Test
    fun logOutSignsOutClearsAndReturnsToSignIn() {
        openSettings()
        prefs().edit().putFloat("latest_camera_latitude", -41.3f).putLong("last_charger_check", 1234L).apply()
        Realm.getDefaultInstance().use { realm -> realm.executeTransaction { it.insert(MonitoringEvent()) } }
        val picture = File(activity.getExternalFilesDir("reports"), "p.jpg").apply { writeText("x") }

        click(R.id.logoutButton)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { activity.isFinishing }

        assertNull(FirebaseAuth.getInstance().currentUser)
        assertEquals(LoginActivity::class.java.name, lastStarted().component!!.className)
        // the charger check time is kept on log out
        assertEquals(listOf(0f, 0f, 15.3f, 1234L), preferences())
        Realm.getDefaultInstance().use { realm -> idleUntil { realm.where(MonitoringEvent::class.java).findAll().isEmpty() } }
        assertTrue(!picture.exists())
    }

    @Test
    fun theLogOutDialogGoesAwayWhenTheScreenIsRebuilt() {
        openSettings()
        click(R.id.logoutButton)

        activity.recreate()
        idleUntil { true }
        // After the activity is recreated the log-out dialog fragment is not restored, and the
        // driver is still signed in.
        assertNull(activity.supportFragmentManager.findFragmentByTag(OkCancelDialogFragment::class.java.name))
        assertNotNull(FirebaseAuth.getInstance().currentUser)
    }

    @Test
    fun termsPrivacyAndCreditsOpenTheirPages() {
        openSettings()

        click(R.id.termsOfService)
        assertEquals(activity.getString(R.string.login_flamingo_terms_url), lastStarted().dataString)
        click(R.id.privacyPolicy)
        assertEquals(activity.getString(R.string.login_flamingo_privacy_url), lastStarted().dataString)

        click(R.id.creditsButton)
        screen<CreditsFragment>()
        click(R.id.glideButton)
        assertEquals(activity.getString(R.string.credits_glide_url), lastStarted().dataString)
    }

    @Test
    fun supportFromTheMapMenuShowsItsWebContent() {
        activity = TestApp.start() as MapActivity

        shadowOf(activity).clickMenuItem(R.id.support)
        screen<SupportContentFragment>()

        val web = activity.findViewById<WebView>(R.id.contentWebview)
        assertEquals(activity.getString(R.string.support_feeder_url), shadowOf(web).lastLoadedUrl)
        click(R.id.moreHelp)
        assertEquals(activity.getString(R.string.support_more_help_prompt), snackbar())
    }

    @Test
    fun monitoringShowsTheEventsSinceTheLastDeliveryStart() {
        val now = System.currentTimeMillis()
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransaction {
                // Two delivery starts, 30 and 10 minutes ago. Only the events from the later one
                // onward, at 10, 8 and 6 minutes, should be listed.
                listOf("DELIVERY_START" to 30, "LOCATION_FOUND" to 20, "DELIVERY_START" to 10, "LOCATION_FOUND" to 8, "LOCATION_EMITTED" to 6)
                    .forEach { (type, minutesAgo) ->
                        it.insert(MonitoringEvent().apply { this.type = type; happenedAt = Date(now - minutesAgo * 60_000L) })
                    }
            }
        }
        openSettings()

        click(R.id.monitoringButton)
        screen<MonitoringEventFragment>()

        val adapter = activity.findViewById<RecyclerView>(R.id.monitoringEvents).adapter as MonitoringEventAdapter
        idleUntil { adapter.itemCount > 0 && text(R.id.monitoringSummary).isNotEmpty() }
        // newest first, down to the last delivery start (the app adds its own events at start)
        assertEquals(listOf("LOCATION_EMITTED", "LOCATION_FOUND", "DELIVERY_START"), adapter.events.map { it.type }.takeLast(3))
        // The older start 30 minutes ago is cut off, so only one DELIVERY_START remains.
        assertEquals(1, adapter.events.count { it.type == "DELIVERY_START" })
        // One LOCATION_FOUND lies within the 10 minutes since the last delivery start.
        assertTrue(text(R.id.monitoringSummary), text(R.id.monitoringSummary).contains("1 locations found in 10 minutes"))
    }

    private fun openSettings() {
        activity = TestApp.start() as MapActivity
        showSettings()
        screen<SettingsFragment>()
    }

    /** The drawer's Account item. */
    private fun showSettings() {
        activity.findViewById<NavigationView>(R.id.mapNavView).menu.performIdentifierAction(R.id.settingsFragment, 0)
        idleUntil { true }
    }

    private inline fun <reified T : Fragment> screen(): T {
        // Waits until navigation has settled on a fragment of type T, then returns it.
        idleUntil { current() is T }
        return current() as T
    }

    private fun current() = (activity.supportFragmentManager.findFragmentById(R.id.mapNavFragment) as NavHostFragment)
        .childFragmentManager.primaryNavigationFragment

    private fun click(id: Int) {
        activity.findViewById<View>(id).performClick()
        idleUntil { true }
    }

    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()

    private fun snackbar() = activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()

    /**
     * Drains every started intent until none is left and returns the last one. It throws if no
     * activity was started.
     */
    private fun lastStarted(): Intent = generateSequence { shadowOf(TestApp.app).nextStartedActivity }.last()

    /**
     * Mode 0 is private access to the app's own preference file.
     */
    private fun prefs() = activity.getSharedPreferences(activity.getString(R.string.preference_file_key), 0)

    /**
     * A -1 default makes a missing key easy to tell apart from a stored value.
     */
    private fun preferences() = prefs().let {
        listOf(it.getFloat("latest_camera_latitude", -1f), it.getFloat("latest_camera_longitude", -1f),
            it.getFloat("latest_camera_zoom", -1f), it.getLong("last_charger_check", -1L))
    }
}
