/*
 * Tests the vehicle scan screen with a camera that reads a generated QR image. Each test passes
 * the image path through the stub.camera.image system property, and tearDown clears it. Before
 * each test, setUp signs in and grants location and camera. releaseIntoNest31 opens the first of
 * the two reserved nests and its scan screen. The tests check capturing a scooter from a scanned
 * code, which codes the camera accepts while releasing, and that the torch setting is kept in
 * preferences between scans.
 */
package nz.co.norronia.driver.android.vehicleman

import android.widget.ImageButton
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.controls.Flash
import nz.co.norronia.driver.android.NestFragment
import nz.co.norronia.driver.android.R
import nz.co.norronia.driver.android.TestApp
import nz.co.norronia.driver.android.ThankYouFragment
import nz.co.norronia.driver.android.AppTestRunner
import nz.co.norronia.driver.android.idleUntil
import nz.co.norronia.driver.android.nest.ReservedNestsFragment
import nz.co.norronia.driver.android.release.VehiclesToReleaseFragment
import nz.co.norronia.driver.stubserver.Scooters
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class ScanVehicleTest {
    /**
     * One MapScreens per test instance; each test calls start() on it, directly or through
     * releaseIntoNest31, before touching the activity.
     */
    private val app = MapScreens()

    @Before
    fun setUp() {
        TestApp.reset()
        TestApp.signIn()
        TestApp.grantLocation()
        grantCamera()
    }

    @After
    fun tearDown() {
        // Cleared after each test so that a later test's camera does not read this test's image.
        System.clearProperty("stub.camera.image")
    }

    @Test
    fun aScannedVehicleCodeTakesThatScooter() {
        // Clears scooter 123456's driver before the app starts.
        Scooters.set("123456", "driver", null)
        System.setProperty("stub.camera.image", qrImage("https://ride.vehicles.example/s/567801").path)
        // no scooter: the scan screen, whose camera sees the code and goes on by itself
        app.start().drawer(R.id.vehicleManagementFragment)

        // Scanning, decoding and capturing all run in the background, so this wait is given 30
        // seconds.
        idleUntil(30_000) { app.current() is ThankYouFragment }
        assertEquals(app.string(R.string.vehicle_captured_prompt), app.text(R.id.thankYouPrompt))
        // The captured scooter is 567801, the six digits at the end of the scanned text.
        assertEquals("driver-ana", Scooters.field("567801", "driver"))

        // Back from the thanks, the unlock screen shows again without asking a second time
        app.back()
        // Checked straight after back without waiting, so the unlock screen must already be
        // current.
        assertTrue(app.current() is UnlockVehicleFragment)
    }

    @Test
    fun theCameraReadsOnlyTheVehicleUrlsWholeSixDigits() {
        // The first code ends in seven digits and must be ignored; the second ends in exactly six
        // and is the only one taken.
        System.setProperty("stub.camera.image", qrImage("https://ride.vehicles.example/s/9876543",
            "https://ride.vehicles.example/s/012345").path)
        releaseIntoNest31()
        assertTrue(app.visible(R.id.scanCode))
        assertEquals(app.string(R.string.ride_scan_prompt), app.text(R.id.inputPrompt))

        // The remaining-vehicles text filled with 1 and 3 shows that exactly one code was
        // accepted.
        idleUntil(30_000) { app.text(R.id.remainingVehiclesView) == app.string(R.string.release_remaining_vehicles, "1", "3") }
        app.click(R.id.doneButton)
        app.screen<VehiclesToReleaseFragment>()
        // Only the accepted code reaches the vehicles-to-release screen.
        assertEquals("012345", app.text(R.id.vehicleQRCodes))
    }

    @Test
    fun theTorchIsRememberedForTheNextScan() {
        releaseIntoNest31()
        val camera = app.activity.findViewById<CameraView>(R.id.scanCode)
        app.click(R.id.torchSwitch)
        // One tap turns the torch on: the flash becomes TORCH, the icon switches to the off icon,
        // and torch_on is saved as true.
        assertEquals(Flash.TORCH, camera.flash)
        assertEquals(R.drawable.ic_flashlight_off_black_24dp, torchIcon())
        assertTrue(app.activity.getSharedPreferences(app.string(R.string.preference_file_key), 0).getBoolean("torch_on", false))

        app.back()
        app.screen<NestFragment>()
        app.click(R.id.releaseButton)
        app.screen<ScanVehicleFragment>()
        // The reopened scan screen reads torch_on and starts with the torch already on.
        assertEquals(Flash.TORCH, app.activity.findViewById<CameraView>(R.id.scanCode).flash)
        assertEquals(R.drawable.ic_flashlight_off_black_24dp, torchIcon())

        app.click(R.id.torchSwitch)
        assertEquals(Flash.AUTO, app.activity.findViewById<CameraView>(R.id.scanCode).flash)
        // The read defaults to true, so a false result means false was actually written.
        assertFalse(app.activity.getSharedPreferences(app.string(R.string.preference_file_key), 0).getBoolean("torch_on", true))
    }

    private fun releaseIntoNest31() {
        app.start().drawer(R.id.reservedNestsFragment)
        app.screen<ReservedNestsFragment>()
        // Waits for both reserved nests before tapping the first row.
        idleUntil { app.rows(R.id.reservedNests).size == 2 }
        app.click(app.rows(R.id.reservedNests)[0])
        app.screen<NestFragment>()
        app.click(R.id.releaseButton)
        app.screen<ScanVehicleFragment>()
    }

    /**
     * Returns the resource id the torch button's current drawable was created from.
     */
    private fun torchIcon() =
        shadowOf(app.activity.findViewById<ImageButton>(R.id.torchSwitch).drawable).createdFromResId
}
