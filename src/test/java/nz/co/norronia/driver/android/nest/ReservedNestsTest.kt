/*
 * Exercises the reserved-nests list: it loads from the server and is stored in Realm, and
 * pull-to-refresh is tested both online and offline. Further tests cover cancelling a reservation,
 * the directions menu and a row's own release button. openReservedNests launches the app only on
 * its first call in a test. Later calls reopen the screen from the drawer. Both it and pull wait
 * for the SwipeRefreshLayout to stop refreshing, so assertions see a settled list. The top-level
 * nest function reads the server's stored nest, and NestReleaseTest uses it too.
 */
package nz.co.norronia.driver.android.nest

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import io.realm.Realm
import java.text.DateFormat
import java.util.Date
import nz.co.norronia.driver.android.R
import nz.co.norronia.driver.android.TestApp
import nz.co.norronia.driver.android.AppTestRunner
import nz.co.norronia.driver.android.idleUntil
import nz.co.norronia.driver.android.map.MapFragment
import nz.co.norronia.driver.android.nest.model.Nest
import nz.co.norronia.driver.android.shift.Screens
import nz.co.norronia.driver.android.vehicleman.MapScreens
import nz.co.norronia.driver.android.vehicleman.ScanVehicleFragment
import nz.co.norronia.driver.stubserver.Nests
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(AppTestRunner::class)
class ReservedNestsTest {
    private val app = MapScreens()
    /**
     * JUnit builds a new instance for each test, so this starts false in every test.
     */
    private var started = false

    @Before
    fun setUp() {
        TestApp.reset()
        TestApp.signIn()
        TestApp.grantLocation()
    }

    @Test
    fun reservedNestsComeFromTheServerThenFromTheStoreUntilPulled() {
        openReservedNests()

        // Two reserved nests. The second figure drops from 5 to 3 once nest 32 goes, which matches
        // nest 31's 3 spots plus the 2 counted when releasing at nest 32.
        assertEquals(app.string(R.string.reserved_nests_count, "2", "5"), app.text(R.id.countPrompt))
        val row = app.rows(R.id.reservedNests)[0]
        assertEquals("101 Cuba Street, Te Aro, Wellington", row.findViewById<TextView>(R.id.nestAddress).text)
        assertEquals(app.string(R.string.nest_available_spots, "3"), row.findViewById<TextView>(R.id.nestAvailableSpots).text)
        // The server holds the reservation end in milliseconds, and the row shows it as a short
        // local time.
        val until = Date(Nests.reservedUntil("31")!!)
        assertEquals(app.string(R.string.all_reserved_until, DateFormat.getTimeInstance(DateFormat.SHORT).format(until)),
            row.findViewById<TextView>(R.id.nestReservedUntil).text)
        // Both nests end up stored in Realm as RESERVED, and the offline part below relies on that
        // stored list.
        Realm.getDefaultInstance().use { realm ->
            idleUntil { realm.where(Nest::class.java).equalTo("status", "RESERVED").findAll().size == 2 }
        }

        // the server drops one reservation: the screen keeps showing the stored list, even offline
        Nests.endReservation("32")
        app.back()
        app.screen<MapFragment>()
        Screens.offline(true)
        openReservedNests()
        pull()
        // The offline pull fails with the internet error, yet both stored rows stay listed
        // although the server now has only one.
        app.awaitSnackbar(app.string(R.string.all_error_internet_access))
        assertEquals(2, app.rows(R.id.reservedNests).size)

        Screens.offline(false)
        pull()
        // With one nest left the singular count string is used, a different resource from the
        // plural one above.
        idleUntil { app.text(R.id.countPrompt) == app.string(R.string.reserved_nest_count, "1", "3") }
        assertEquals(1, app.rows(R.id.reservedNests).size)
        Realm.getDefaultInstance().use { realm ->
            idleUntil { realm.where(Nest::class.java).equalTo("status", "RESERVED").findAll().map { it.id } == listOf(31) }
        }
        // bound again, as a recycled row is, the row's map keeps one marker
        val list = app.activity.findViewById<RecyclerView>(R.id.reservedNests)
        val holder = list.getChildViewHolder(app.rows(R.id.reservedNests)[0]) as ReservedNestViewHolder
        // The row's map is set up asynchronously, so the test waits for it before binding the row
        // again.
        idleUntil { holder.map != null }
        list.adapter!!.bindViewHolder(holder, 0)
        // Binding the same row again must reset its map rather than add a second marker.
        assertEquals(1, holder.map!!.markers.size)
    }

    @Test
    fun cancellingAReservationTellsTheServerAndRelists() {
        openReservedNests()
        val rows = app.rows(R.id.reservedNests)

        // already dropped on the server: the error, the row's spinner gone
        Nests.endReservation("32")
        app.click(rows[1].findViewById(R.id.cancelButton))
        idleUntil { ShadowToast.getTextOfLatestToast() == app.string(R.string.nest_error_cancel_reservation) }
        assertEquals(View.GONE, app.rows(R.id.reservedNests)[1].findViewById<View>(R.id.cancelProgress).visibility)

        // Rows are looked up again because the list may have rebound its views since the first
        // lookup.
        app.click(app.rows(R.id.reservedNests)[0].findViewById(R.id.cancelButton))
        idleUntil { ShadowToast.getTextOfLatestToast() == app.string(R.string.nest_canceled) }
        // After nest 31 is cancelled no reservations remain, so the zero-count prompt and the
        // empty-content view show.
        idleUntil { app.text(R.id.countPrompt) == app.string(R.string.reserved_0_nest) }
        assertTrue(app.visible(R.id.missingContentView))
        assertFalse(nest("31").has("reservedBy"))

        // offline, the list shows again, without the cancelled nest
        Screens.offline(true)
        // The offline pull shows the list again with no rows, so the cancelled nest was also
        // removed from the store.
        pull()
        assertTrue(app.visible(R.id.reservedNests))
        assertEquals(0, app.rows(R.id.reservedNests).size)
        Screens.offline(false)
    }

    @Test
    fun directionsGoThroughEveryReservedNest() {
        openReservedNests()

        shadowOf(app.activity).clickMenuItem(R.id.itinerary)
        // An always-true condition just lets pending main-thread work run before the started
        // intent is read.
        idleUntil { true }

        val intent = app.lastStarted()!!
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // Nest 32 is the destination and nest 31 the waypoint. Coordinates are printed as plain
        // doubles, so 174.7790 becomes 174.779.
        assertEquals("https://www.google.com/maps/dir/?api=1&destination=-41.2869,174.779&waypoints=-41.2935,174.7755",
            intent.dataString)
    }

    @Test
    fun aRowsReleaseStartsReleasingThatNestThroughItsMapWhenFar() {
        // 0.01 degrees of latitude south of nest 32, far beyond the 60 m that already routes
        // through the nest map.
        TestApp.locate(-41.2969, 174.7790)
        openReservedNests()

        app.click(app.rows(R.id.reservedNests)[1].findViewById(R.id.releaseButton))
        app.screen<NestMapFragment>()
        app.click(R.id.movedCloserButton)
        app.screen<ScanVehicleFragment>()
        // Nest 32 has 2 spots and none are scanned yet.
        assertEquals(app.string(R.string.release_remaining_vehicles, "0", "2"), app.text(R.id.remainingVehiclesView))
    }

    private fun openReservedNests() {
        if (!started) app.start()
        started = true
        app.drawer(R.id.reservedNestsFragment)
        app.screen<ReservedNestsFragment>()
        idleUntil { !app.activity.findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).isRefreshing }
    }

    /** Pull to refresh, as the list's swipe gesture ends. */
    private fun pull() {
        val swipe = app.activity.findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh)
        Screens.pull(swipe)
        // Waits until the refresh, whether it failed or not, has finished.
        idleUntil { !swipe.isRefreshing }
    }
}

/** The server's nest, as JSON read with the test's own Jackson. */
fun nest(id: String) = com.fasterxml.jackson.databind.ObjectMapper().readTree(Nests.json(id))
