/*
 * Tests MapActivity for a driver signed in by TestApp.signIn(), and each test starts the app
 * through MainScreen with either the launcher intent or a link intent. Location is granted inside
 * each test rather than in setUp, so the first test can see the permissions gate run ahead of the
 * map. The link tests read the start-ride destination's arguments from the nav back stack and
 * check the scooter records through the stub server's Scooters.
 */
package nz.co.norronia.driver.android.map

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.navigation.NavigationView
import nz.co.norronia.driver.android.AppTestRunner
import nz.co.norronia.driver.android.R
import nz.co.norronia.driver.android.TestApp
import nz.co.norronia.driver.android.frame
import nz.co.norronia.driver.android.idleUntil
import nz.co.norronia.driver.android.permissions.PermissionsActivity
import nz.co.norronia.driver.stubserver.Scooters
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

/** MapActivity: its start gates, the drawer and toolbar, and the vehicle-code deep link. */
@RunWith(AppTestRunner::class)
class MainScreenTest {
    @Before
    fun setUp() {
        TestApp.reset()
        TestApp.signIn()
    }

    @Test
    fun aDriverWithoutLocationAccessIsAskedForItFirstThenSeesTheMap() {
        // Without location permission the start goes to PermissionsActivity, not to the map.
        assertTrue(TestApp.start() is PermissionsActivity)

        TestApp.grantLocation()
        val screen = MainScreen()
        assertTrue(screen.screen() is MapFragment)
        // The title is shown in the toolbarTitle view, while the toolbar's own title stays empty.
        assertEquals(screen.activity.getString(R.string.dashboard_title), screen.title)
        assertTrue(screen.toolbar.title.isNullOrEmpty())
        assertNull(screen.menu().findItem(R.id.refresh))
        val notifications = TestApp.app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The order notification channel exists with high importance by the time the map is shown.
        assertEquals(NotificationManager.IMPORTANCE_HIGH,
            notifications.getNotificationChannel(screen.activity.getString(R.string.order_notification_channel_id)).importance)
        assertFalse(screen.visible(R.id.serviceMessage))
    }

    @Test
    fun theDrawerHeaderShowsTheDriverAndOpensTheAccount() {
        TestApp.grantLocation()
        val screen = MainScreen()
        val header = screen.activity.findViewById<NavigationView>(R.id.mapNavView).getHeaderView(0)
        // The driver's name arrives asynchronously, so the header is polled until it shows.
        idleUntil { header.findViewById<TextView>(R.id.userFirstName).text == "Ana" }
        assertNotNull(header.findViewById<ImageView>(R.id.userAvatar).drawable)

        // Tapping the whole header opens the account screen.
        header.performClick()
        frame()
        assertEquals(R.id.settingsFragment, screen.destination)
        assertEquals(screen.activity.getString(R.string.account_title), screen.title)
    }

    @Test
    fun eachDrawerItemOpensItsScreenUnderItsTitle() {
        TestApp.grantLocation()
        val screen = MainScreen()
        val items = screen.activity.findViewById<NavigationView>(R.id.mapNavView).menu
        for (i in 0 until items.size()) {
            val item = items.getItem(i)
            screen.drawer(item.itemId)
            // Each item's title is the assertion message, so a failure names the item; every item
            // leads to the destination whose id is the item's id.
            assertEquals(item.title.toString(), item.itemId, screen.destination)
            assertEquals(item.title.toString(), screen.title)
            assertEquals(View.VISIBLE, screen.toolbar.visibility)
            // Back from every drawer screen returns to the map, so each item in the loop starts
            // from the same place.
            screen.activity.onBackPressed()
            frame()
            assertEquals(R.id.mapFragment, screen.destination)
        }
    }

    @Test
    fun aVehicleCodeLinkStartsARideWithThatScooter() {
        TestApp.grantLocation()
        Scooters.set("123456", "driver", null)
        val screen = MainScreen(link("234-567"))

        // The hyphenated code reaches the start-ride screen as written, while the server record is
        // keyed without the hyphen: 234-567 ends up on record 234567.
        assertEquals("234-567", rideCode(screen))
        // The ride then runs through to the thank-you screen, whose argPrompt argument carries the
        // captured-vehicle text.
        idleUntil { frame(); screen.destination == R.id.thankYouFragment }
        assertEquals(screen.activity.getString(R.string.vehicle_captured_prompt),
            screen.nav.currentBackStackEntry!!.arguments!!.getString("argPrompt"))
        // On that screen the toolbar is gone and the drawer is locked closed.
        assertEquals(View.GONE, screen.toolbar.visibility)
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
            screen.activity.findViewById<DrawerLayout>(R.id.drawerLayout).getDrawerLockMode(GravityCompat.START))
        assertEquals("driver-ana", Scooters.field("234567", "driver"))
    }

    @Test
    fun onlyAWholeVehicleCodeAsTheLastSegmentOpensARide() {
        TestApp.grantLocation()
        // Five digits, and three digits plus four digits with a hyphen, are both ignored and leave
        // the map in place; six plain digits, or three plus three with a hyphen as in the test
        // above, open the ride.
        for (segment in listOf("12345", "123-4567")) {
            val screen = MainScreen(link(segment))
            assertEquals(segment, R.id.mapFragment, screen.destination)
            assertNull(segment, rideCode(screen))
        }
        assertEquals("567801", rideCode(MainScreen(link("567801"))))
    }

    /**
     * Builds a view intent for a link whose last path segment is segment.
     */
    private fun link(segment: String) = Intent(Intent.ACTION_VIEW, Uri.parse("https://ride.vehicles.example/s/$segment"))

    /** The code the start-ride screen was opened with, or null when it was not opened. */
    private fun rideCode(screen: MainScreen): String? =
        runCatching { screen.nav.getBackStackEntry(R.id.startRideFragment) }.getOrNull()?.arguments?.getString("argVehicleCode")
}
