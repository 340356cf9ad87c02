package nz.co.norronia.driver.android.map

import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import nz.co.norronia.driver.android.AppTestRunner
import nz.co.norronia.driver.android.R
import nz.co.norronia.driver.android.TestApp
import nz.co.norronia.driver.android.frame
import nz.co.norronia.driver.android.idleUntil
import nz.co.norronia.driver.android.network.model.FetchedResource
import nz.co.norronia.driver.android.vehicleman.viewmodel.VehicleStatusViewModel
import nz.co.norronia.driver.stubserver.Scooters
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** MapFragment: camera, locate-me, map type, support, available scooters, lock/unlock, update banner. */
@RunWith(AppTestRunner::class)
class MapTest {
    @Before
    fun setUp() {
        TestApp.reset()
        TestApp.signIn()
        TestApp.grantLocation()
    }

    /**
     * The store version code is shared state, so it is set back after every test and an update set
     * by one test does not show in the next.
     */
    @After
    fun tearDown() = AppUpdateManagerFactory.setStoreVersionCode(-1)

    @Test
    fun theFirstStartGoesToTheDeviceAndTheNextRestoresWhereTheDriverLeftTheMap() {
        TestApp.locate(-41.2924, 174.7787)
        val first = MainScreen()
        // The first start has no saved camera, so the map centres on the device at the default
        // zoom.
        idleUntil { frame(); first.map.cameraPosition.zoom == MapFragment.DEFAULT_ZOOM_LEVEL }
        assertEquals(-41.2924, first.map.cameraPosition.target.latitude, 1e-6)

        first.map.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(-41.2800, 174.7600), 13f))
        // The camera is moved and the map is then left through the drawer; the next start must
        // come back to that position at zoom 13 rather than to the device.
        first.drawer(R.id.settingsFragment)

        val next = MainScreen()
        idleUntil { frame(); next.map.cameraPosition.zoom == 13f }
        assertEquals(-41.2800, next.map.cameraPosition.target.latitude, 1e-5)
        assertEquals(174.7600, next.map.cameraPosition.target.longitude, 1e-5)
    }

    @Test
    fun locateMeCentresOnTheDevice() {
        TestApp.locate(-41.2924, 174.7787)
        val screen = MainScreen()
        // The camera is moved away at zoom 11 and the device is moved as well, so the button must
        // follow the new device position and reset the zoom.
        screen.map.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(-41.2000, 174.9000), 11f))
        frame()
        TestApp.locate(-41.3000, 174.7800)

        screen.click(R.id.locateMeButton)
        idleUntil { frame(); screen.map.cameraPosition.target.latitude == -41.3000 }
        assertEquals(MapFragment.DEFAULT_ZOOM_LEVEL, screen.map.cameraPosition.zoom)
    }

    @Test
    fun theMapMenuSwitchesSatelliteAndNormalAndOpensSupport() {
        val screen = MainScreen()
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, screen.map.mapType)
        // Only the item for the other map type is offered, so there is no map item while the
        // normal map shows.
        assertNull(screen.menu().findItem(R.id.map))

        screen.tapMenu(R.id.satellite)
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, screen.map.mapType)
        assertNull(screen.menu().findItem(R.id.satellite))
        screen.tapMenu(R.id.map)
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, screen.map.mapType)

        screen.tapMenu(R.id.support)
        assertEquals(R.id.supportContentFragment, screen.destination)
        assertEquals(screen.activity.getString(R.string.support_title), screen.title)
    }

    @Test
    fun freeScootersOfTheDriversCityArePinnedWithTheirRangeInTheInfoWindow() {
        TestApp.locate(-41.2924, 174.7787)
        val screen = MainScreen()
        // FLA-502 alone, FLA-505..507 as one cluster; taken, offline and other cities' scooters are not shown
        val markers = screen.markers(2)
        // The cluster marker has no title, so the one titled marker is the single scooter.
        val single = markers.single { it.title != null }
        assertEquals("FLA-502", single.title)

        screen.map.performMarkerClick(single)
        val window = screen.map.infoWindow!!
        assertEquals("FLA-502", window.findViewById<TextView>(R.id.title).text)
        // The info window's snippet gives the scooter's range in kilometres with one decimal.
        assertEquals("31.5 km range", window.findViewById<TextView>(R.id.snippet).text)

        val zoom = screen.map.cameraPosition.zoom
        // Tapping the cluster zooms in by 1.5 from the zoom before the tap.
        screen.map.performMarkerClick(markers.single { it.title == null })
        idleUntil { frame(); screen.map.cameraPosition.zoom == zoom + 1.5f }
    }

    @Test
    fun scootersClusterOnlyInGroupsOfThreeOrMoreThatAreNotAllOnOneSpot() {
        val scooters = mutableListOf<String>()
        // Adds count online records in the stub server's JSON shape, with consecutive codes, no
        // driver, and each scooter step degrees further north than the one before.
        fun group(code: Int, count: Int, latitude: Double, step: Double) = repeat(count) { i ->
            scooters += """"${code + i}": {"registration": "G-${code + i}", "city": "wellington", "online": true,
                "latitude": ${latitude + i * step}, "longitude": 174.7787, "driver": null}"""
        }
        group(100000, 3, -41.30, 0.0)      // three at one spot: three pins
        group(200000, 2, -41.28, 0.0003)   // two apart: two pins
        group(300000, 3, -41.26, 0.0003)   // three apart: one cluster
        group(400000, 12, -41.24, 0.0001)  // twelve: one cluster
        // The records are wrapped into one JSON object keyed by code, which replaces every scooter
        // on the server.
        Scooters.replaceAll(scooters.joinToString(",", "{", "}"))
        TestApp.locate(-41.27, 174.7787)

        val screen = MainScreen()
        // 3 pins plus 2 pins plus 1 cluster plus 1 cluster gives 7 markers, 5 of them titled pins.
        val markers = screen.markers(7)
        assertEquals(5, markers.count { it.title != null })
        // Each cluster sits at its group's first latitude, -41.26 and -41.24.
        assertEquals(listOf(-41.26, -41.24), markers.filter { it.title == null }.map { it.position.latitude }.sorted())
    }

    @Test
    fun theDriversScooterIsUnlockedAndLockedFromTheMapMenu() {
        val screen = MainScreen()
        // The driver's scooter starts locked, as a toast announces, and only unlock is offered.
        idleUntil { frame(); ShadowToast.getTextOfLatestToast() == "Your scooter is locked" }
        assertNull(screen.menu().findItem(R.id.lock))

        screen.tapMenu(R.id.unlock)
        idleUntil { frame(); ShadowToast.getTextOfLatestToast() == "Your scooter is unlocked" }
        // Once the scooter is unlocked, the server field holds the string false.
        assertEquals("false", Scooters.field("123456", "locked"))
        assertNull(screen.menu().findItem(R.id.unlock))

        screen.tapMenu(R.id.lock)
        idleUntil { frame(); ShadowToast.getTextOfLatestToast() == "Your scooter is locked" }
        assertEquals("true", Scooters.field("123456", "locked"))
    }

    @Test
    fun aDriverWithoutAScooterIsOfferedNeitherLockNorUnlock() {
        Scooters.set("123456", "driver", null)
        val screen = MainScreen()
        val status = ViewModelProvider(screen.activity).get(VehicleStatusViewModel::class.java)
        // The wait ends when the status fetch reports that there is no scooter to show.
        idleUntil { status.fetchedResource.value?.peekContent() == FetchedResource.RESOURCE_NOT_FOUND }
        assertNull(screen.menu().findItem(R.id.lock))
        assertNull(screen.menu().findItem(R.id.unlock))
        // No toast is shown at all, neither the locked nor the unlocked one.
        assertNull(ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun anUpdateInTheStoreShowsABannerThatOpensTheStore() {
        // A store version code is set so that the update check finds an update.
        AppUpdateManagerFactory.setStoreVersionCode(37)
        val screen = MainScreen()
        idleUntil { screen.visible(R.id.serviceMessage) }
        assertTrue(screen.visible(R.id.openAppUpdate))

        // Tapping the banner opens the store page as an intent with its address as data, and hides
        // both the banner and its button.
        screen.click(R.id.serviceMessage)
        assertEquals(screen.activity.getString(R.string.play_store_url), shadowOf(TestApp.app).nextStartedActivity.dataString)
        assertFalse(screen.visible(R.id.serviceMessage))
        assertFalse(screen.visible(R.id.openAppUpdate))
    }
}
