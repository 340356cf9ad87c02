/*
 * Drives the vehicle management screens through MapScreens and checks both what they show and the
 * scooter records that Scooters reads from the stub server. Each test starts signed in with
 * location granted and opens the screen from the drawer. It then does one of four things: locks
 * and unlocks the driver's scooter, takes a scooter by its code on the scan screen, runs into the
 * server's refusals, or returns the scooter. Tests that need the scan screen first clear the
 * driver of scooter 123456, so the app finds none assigned.
 */
package nz.co.norronia.driver.android.vehicleman

import com.google.android.material.button.MaterialButton
import nz.co.norronia.driver.android.R
import nz.co.norronia.driver.android.TestApp
import nz.co.norronia.driver.android.ThankYouFragment
import nz.co.norronia.driver.android.AppTestRunner
import nz.co.norronia.driver.android.idleUntil
import nz.co.norronia.driver.android.map.MapFragment
import nz.co.norronia.driver.android.network.model.FetchedResource
import nz.co.norronia.driver.stubserver.Scooters
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AppTestRunner::class)
class VehicleManagementTest {
    private val app = MapScreens()

    @Before
    fun setUp() {
        TestApp.reset()
        TestApp.signIn()
        TestApp.grantLocation()
    }

    @Test
    fun theScooterShowsItsStateAndLocksAndUnlocks() {
        openVehicleManagement()
        // The details arrive after the screen opens, so this waits for them before the later
        // checks read the views straight away.
        idleUntil { app.text(R.id.vehicleRegistration) == "FLA-501" }
        assertEquals(app.string(R.string.vehicle_power_percent, "82"), app.text(R.id.vehiclePowerPercent))
        assertEquals(app.string(R.string.vehicle_locked), app.text(R.id.vehicleLocked))
        assertTrue(app.visible(R.id.vehicleLastUpdate))
        // The string formatted with an empty argument is used as a prefix, so the check holds
        // whatever time text the screen puts after it.
        assertTrue(app.text(R.id.vehicleLastUpdate).startsWith(app.string(R.string.bounty_updated_since, "")))
        // A locked scooter is only offered unlocking, so the lock button starts disabled.
        assertFalse(button(R.id.lockButton).isEnabled)

        app.click(R.id.unlockButton)
        idleUntil { app.text(R.id.vehicleLocked) == app.string(R.string.vehicle_unlocked) }
        // Reading the record checks that the unlock reached the server and not just the screen.
        assertEquals("false", Scooters.field("123456", "locked"))
        assertTrue(button(R.id.lockButton).isEnabled)
        assertFalse(button(R.id.unlockButton).isEnabled)

        app.click(R.id.lockButton)
        idleUntil { app.text(R.id.vehicleLocked) == app.string(R.string.vehicle_locked) }
        assertEquals("true", Scooters.field("123456", "locked"))
    }

    @Test
    fun aDriverWithoutAScooterIsSentToScanAndTakesOneByItsCode() {
        Scooters.set("123456", "driver", null)
        openVehicleManagement()

        // With no scooter assigned, opening vehicle management lands on the scan screen instead of
        // the details.
        app.screen<ScanVehicleFragment>()
        assertEquals(app.string(R.string.scan_unlock_title), app.text(R.id.toolbarTitle))
        assertEquals(app.string(R.string.unlock_vehicle_action), app.text(R.id.nextButton))
        // The code is typed with a dash, yet the record that changes is 234567, as the assertion
        // below checks.
        app.type("234-567")

        app.screen<ThankYouFragment>()
        assertEquals(app.string(R.string.vehicle_captured_prompt), app.text(R.id.thankYouPrompt))
        assertEquals("driver-ana", Scooters.field("234567", "driver"))
    }

    @Test
    fun theServersRefusalsShowOnTheThankYouScreen() {
        Scooters.set("123456", "driver", null)
        openVehicleManagement()
        app.screen<ScanVehicleFragment>()
        // 345678 already belongs to driver-kiri, so the server refuses it and the prompt wraps
        // that reason in the unlocking error. The record stays unchanged, as the last assertion
        // checks.
        app.type("345678")
        app.screen<ThankYouFragment>()
        assertEquals(app.string(R.string.vehicle_error_unlocking, app.string(R.string.vehicle_error_already_taken)),
            app.text(R.id.thankYouPrompt))

        // Tapping the thank-you screen goes back to the map, and from there the drawer opens the
        // scan screen again.
        app.click(R.id.thankYouLayout)
        app.screen<MapFragment>()
        app.drawer(R.id.vehicleManagementFragment)
        app.screen<ScanVehicleFragment>()
        app.type("999-999")
        app.screen<ThankYouFragment>()
        assertEquals(app.string(R.string.vehicle_error_no_vehicle_found), app.text(R.id.thankYouPrompt))
        assertEquals("driver-kiri", Scooters.field("345678", "driver"))
    }

    @Test
    fun returningTheScooterEndsTheRide() {
        // as a nest release earlier in the session leaves it on the shared success value
        FetchedResource.FETCHED_AND_STORED_RESOURCE.withCode("You released 2 scooters!")
        openVehicleManagement()
        idleUntil { app.visible(R.id.removeButton) }
        app.click(R.id.removeButton)
        app.screen<ConfirmRemoveVehicleFragment>()
        app.click(R.id.confirmReturnButton)

        app.screen<RemoveVehicleFragment>()
        // Returning the scooter takes longer than the other steps, so this wait gets a larger
        // limit.
        idleUntil(30_000) { app.visible(R.id.okButton) }
        assertEquals(app.string(R.string.vehicle_removed), app.text(R.id.releasingPrompt))
        // A cleared driver field reads back as the text null.
        assertEquals("null", Scooters.field("123456", "driver"))
        app.click(R.id.okButton)
        app.screen<MapFragment>()
    }

    private fun openVehicleManagement() {
        // The app is started only on the first call in a test; a later call just opens the drawer
        // again.
        if (!started) app.start()
        started = true
        app.drawer(R.id.vehicleManagementFragment)
    }

    private var started = false

    /**
     * The view is cast to MaterialButton so the test can read whether it is enabled.
     */
    private fun button(id: Int) = app.activity.findViewById<MaterialButton>(id)
}
