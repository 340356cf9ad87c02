/*
 * Drives the nest release flow end to end against the stub server and then reads the stored nest
 * back as JSON to check what the app sent. Each test signs in and sets a location. It opens a
 * reserved nest from the drawer and releases through the scan, list and picture screens. openNest
 * waits for exactly two reserved rows, so every test assumes the stub server starts with nest 31
 * in row 0 and nest 32 in row 1. MapScreens carries the clicks, typing and screen waits, and tests
 * that take a real picture grant the camera before starting.
 */
package nz.co.norronia.driver.android.nest

import android.widget.TextView
import java.util.Base64
import nz.co.norronia.driver.android.NestFragment
import nz.co.norronia.driver.android.R
import nz.co.norronia.driver.android.TestApp
import nz.co.norronia.driver.android.AppTestRunner
import nz.co.norronia.driver.android.idleUntil
import nz.co.norronia.driver.android.map.MapFragment
import nz.co.norronia.driver.android.release.VehiclesToReleaseFragment
import nz.co.norronia.driver.android.ride.EndRideWithPictureFragment
import nz.co.norronia.driver.android.vehicleman.MapScreens
import nz.co.norronia.driver.android.vehicleman.RemoveVehicleFragment
import nz.co.norronia.driver.android.vehicleman.ScanVehicleFragment
import nz.co.norronia.driver.android.vehicleman.grantCamera
import nz.co.norronia.driver.stubserver.Nests
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AppTestRunner::class)
class NestReleaseTest {
    private val app = MapScreens()

    /**
     * Reset runs first, so sign-in and the location grant apply to a fresh app and server state
     * for every test.
     */
    @Before
    fun setUp() {
        TestApp.reset()
        TestApp.signIn()
        TestApp.grantLocation()
    }

    /** Nest 31 is at -41.2935, 174.7755; 0.00036 degrees of latitude are 40 m, 0.00054 are 60 m. */
    @Test
    fun theNestShowsItselfAndItsReleaseStartsAtTheNestOrOnItsMap() {
        // 40 m north of nest 31, close enough that the release button skips the nest map.
        TestApp.locate(-41.2935 + 0.00036, 174.7755)
        openNest(0)
        assertEquals("101 Cuba Street, Te Aro, Wellington", app.text(R.id.nestAddress))
        assertEquals("By the bucket fountain, left of the bike racks", app.text(R.id.nestDescription))
        assertEquals(app.string(R.string.nest_available_spots, "3"), app.text(R.id.nestAvailableSpots))
        assertTrue(app.visible(R.id.releaseButton))

        // 40 m away: straight to the scan screen, releasing
        app.click(R.id.releaseButton)
        app.screen<ScanVehicleFragment>()
        assertEquals(app.string(R.string.all_action_next), app.text(R.id.nextButton))
        // Nothing scanned yet out of the nest's three available spots, matching the spots text
        // above.
        assertEquals(app.string(R.string.release_remaining_vehicles, "0", "3"), app.text(R.id.remainingVehiclesView))

        // 60 m away: the nest on its map first, then the scan screen
        app.back()
        app.screen<NestFragment>()
        // Moving to 60 m switches the button to the map route, so the distance limit lies
        // somewhere between 40 and 60 m.
        TestApp.locate(-41.2935 + 0.00054, 174.7755)
        app.click(R.id.releaseButton)
        app.screen<NestMapFragment>()
        app.click(R.id.releaseAnywayButton)
        app.screen<ScanVehicleFragment>()
        assertTrue(app.visible(R.id.doneButton))
    }

    @Test
    fun codesFillTheNestThenThePictureReleasesThemAndTheResultShows() {
        grantCamera()
        // Standing exactly on nest 32, so the release goes straight to scanning and these
        // coordinates come back as the release's user position.
        TestApp.locate(-41.2869, 174.7790)
        openNest(1)
        app.click(R.id.releaseButton)
        app.screen<ScanVehicleFragment>()
        // Switches the scan screen to typed codes, which app.type then fills.
        app.click(R.id.typeSwitch)

        // The dash is ignored: 123-456 is taken as vehicle 123456, leaving 1 of the nest's 2
        // spots.
        app.type("123-456")
        assertTrue(app.visible(R.id.vehicleAdded))
        assertEquals(app.string(R.string.release_remaining_vehicles, "1", "2"), app.text(R.id.remainingVehiclesView))
        // The same code again is dropped as a duplicate: the count stays at 1 of 2 and the input
        // is cleared.
        app.type("123456")
        assertEquals(app.string(R.string.release_remaining_vehicles, "1", "2"), app.text(R.id.remainingVehiclesView))
        assertEquals("", app.text(R.id.typeNumberInput))
        // A one-digit code is refused with the invalid-number error, while the two-digit 42 below
        // is accepted and listed zero-padded as 000042.
        app.type("1")
        assertEquals(app.string(R.string.ride_error_invalid_vehicle_number), typeCodeError())
        // This second vehicle fills both spots, so the app moves on to the release list by itself,
        // without a done click.
        app.type("42")

        // full: the list to release
        app.screen<VehiclesToReleaseFragment>()
        assertEquals(app.string(R.string.release_n_plural_vehicles_prompt, "2"), app.text(R.id.releaseVehiclesPrompt))
        assertEquals("123456\n000042", app.text(R.id.vehicleQRCodes))
        app.click(R.id.nextButton)
        app.screen<EndRideWithPictureFragment>()
        app.click(R.id.takePictureButton)

        app.screen<RemoveVehicleFragment>()
        // The upload runs in the background, so this waits up to 30 s for the OK button before
        // checking the result.
        idleUntil(30_000) { app.visible(R.id.okButton) }
        assertEquals("You released 2 scooters!", app.text(R.id.releasingPrompt))
        val stored = nest("32")
        val release = stored.path("releases")[0]
        assertEquals(listOf("123456", "000042"), release.path("qrCodes").map { it.asText() })
        assertEquals("image/jpeg", release.path("file").path("contentType").asText())
        // The picture's name must be vehicle_, then eight digits, an underscore and six digits,
        // then .jpg.
        assertTrue(release.path("file").path("fileName").asText().matches(Regex("vehicle_\\d{8}_\\d{6}\\.jpg")))
        assertJpeg(release.path("file").path("base64").asText())
        assertEquals(-41.2869, release.path("userLatitude").asDouble(), 1e-9)
        assertEquals(174.7790, release.path("userLongitude").asDouble(), 1e-9)
        // After the release the nest holds both vehicles and is no longer reserved by anyone.
        assertEquals(2, stored.path("currentOccupancy").asInt())
        assertFalse(stored.has("reservedBy"))

        app.click(R.id.okButton)
        app.screen<MapFragment>()
    }

    @Test
    fun doneReleasesFewerWithThePlaceholderWhenThePictureIsMissing() {
        openNest(0)
        app.click(R.id.releaseButton)
        app.screen<ScanVehicleFragment>()

        // Done with no vehicle scanned only shows the invalid-code snackbar and stays on the scan
        // screen.
        app.click(R.id.doneButton)
        app.awaitSnackbar(app.string(R.string.release_error_invalid_qr_code))
        app.type("777777")
        app.click(R.id.doneButton)
        app.screen<VehiclesToReleaseFragment>()
        // With one vehicle the singular prompt is used, not the plural one from the full-nest
        // case.
        assertEquals(app.string(R.string.release_n_vehicles_prompt, "1"), app.text(R.id.releaseVehiclesPrompt))
        app.click(R.id.nextButton)

        // the picture file could not be written
        app.screen<EndRideWithPictureFragment>().releaseAndNavigateToReleasingScreen(null)
        app.screen<RemoveVehicleFragment>()
        idleUntil(30_000) { app.visible(R.id.okButton) }
        assertEquals("You released 1 scooter!", app.text(R.id.releasingPrompt))
        val release = nest("31").path("releases")[0]
        // With no picture file the app still sends a JPEG, under the placeholder name.
        assertEquals("fake_pic.jpg", release.path("file").path("fileName").asText())
        assertJpeg(release.path("file").path("base64").asText())
        // This test never calls locate, and the release is expected to carry no user latitude.
        assertFalse(release.has("userLatitude"))
        assertEquals(2, nest("31").path("currentOccupancy").asInt())
    }

    @Test
    fun aRefusedReleaseGoesBackToThePicture() {
        grantCamera()
        openNest(0)
        app.click(R.id.releaseButton)
        app.screen<ScanVehicleFragment>()
        app.click(R.id.typeSwitch)
        app.type("777777")
        app.click(R.id.doneButton)
        app.screen<VehiclesToReleaseFragment>()
        app.click(R.id.nextButton)
        app.screen<EndRideWithPictureFragment>()

        // the reservation ended meanwhile
        Nests.endReservation("31")
        app.click(R.id.takePictureButton)
        // The server's raw error code is shown in the snackbar, the app stays on the picture
        // screen and the nest gets no releases entry.
        app.awaitSnackbar("not_reserved")
        app.screen<EndRideWithPictureFragment>()
        assertFalse(nest("31").has("releases"))
    }

    /**
     * Row 0 is nest 31 and row 1 is nest 32. The wait for two rows lets the list finish loading
     * before a row is clicked.
     */
    private fun openNest(row: Int) {
        app.start().drawer(R.id.reservedNestsFragment)
        app.screen<ReservedNestsFragment>()
        idleUntil { app.rows(R.id.reservedNests).size == 2 }
        app.click(app.rows(R.id.reservedNests)[row])
        app.screen<NestFragment>()
    }

    /**
     * Reads the error set on the code input's TextInputLayout. It returns null when no error is
     * shown.
     */
    private fun typeCodeError() =
        app.activity.findViewById<com.google.android.material.textfield.TextInputLayout>(R.id.typeCode).error?.toString()

    /**
     * Checks for more than 100 bytes that begin with the JPEG start-of-image marker FF D8.
     */
    private fun assertJpeg(base64: String) {
        val bytes = Base64.getDecoder().decode(base64)
        assertTrue(bytes.size > 100 && bytes[0] == 0xFF.toByte() && bytes[1] == 0xD8.toByte())
    }
}
