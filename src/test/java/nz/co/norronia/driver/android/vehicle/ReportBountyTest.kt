/*
 * Tests cancelling a reserved bounty. cancel() opens the reserved list, taps a row's cancel button
 * and waits for the reason screen. Each test then picks a reason, fills in the report screen and
 * checks the thank-you prompt and what the server holds. The tests cover the reasons offered for a
 * reservation, the details a free cancellation needs, and the error dialogs shown when the server
 * refuses a report.
 */
package nz.co.norronia.driver.android.vehicle

import android.content.DialogInterface
import android.view.View
import com.google.android.material.textfield.TextInputLayout
import nz.co.norronia.driver.android.AppTestRunner
import nz.co.norronia.driver.android.R
import nz.co.norronia.driver.android.TestApp
import nz.co.norronia.driver.android.ThankYouFragment
import nz.co.norronia.driver.android.report.ReportReasonFragment
import nz.co.norronia.driver.android.report.ReportVehicleFragment
import nz.co.norronia.driver.android.vehicleman.MapScreens
import nz.co.norronia.driver.stubserver.Bounties
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AppTestRunner::class)
class ReportBountyTest {
    @Before
    fun setUp() = TestApp.reset()

    @Test
    fun cancellingAReservationAsksWhyThenReportsIt() {
        val app = cancel("BNT-702")
        // A reservation offers the inaccessible and other reasons but hides the damaged-vehicle
        // one.
        assertTrue(app.visible(R.id.inaccessibleButton))
        assertFalse(app.visible(R.id.damagedVehicleButton))
        assertTrue(app.visible(R.id.otherButton))
        app.click(R.id.inaccessibleButton)
        app.screen<ReportVehicleFragment>()
        assertEquals("BNT-702", app.text(R.id.vehicleRegistrationInput))
        app.type(R.id.detailsInput, "Behind a locked gate")
        app.click(R.id.reportButton)
        app.screen<ThankYouFragment>()
        assertEquals(app.string(R.string.report_thank_you), app.text(R.id.thankYouPrompt))
        val report = bounty(702).path("reports")[0]
        // The inaccessible reason is filed as MISSING with the typed details, and the vehicle
        // becomes UNAVAILABLE.
        assertEquals(listOf("MISSING", "Behind a locked gate"), listOf(report.path("reason").asText(), report.path("details").asText()))
        assertEquals("UNAVAILABLE", bounty(702).path("status").asText())
    }

    /** BNT-701's reservation ends within 109 minutes (cancelling is free): it needs details; BNT-702's doesn't. */
    @Test
    fun aFreeCancellationNeedsDetails() {
        val app = cancel("BNT-701")
        app.click(R.id.otherButton)
        app.screen<ReportVehicleFragment>()
        // Reporting with empty details is refused on the screen itself. The status stays RESERVED,
        // so nothing reached the server.
        app.click(R.id.reportButton)
        assertEquals(app.string(R.string.report_vehicle_error_details_required),
            app.activity.findViewById<TextInputLayout>(R.id.details).error)
        assertEquals("RESERVED", bounty(701).path("status").asText())

        // Two back presses leave the report and reason screens and return to the reserved list.
        app.back()
        app.back()
        app.click(app.row(R.id.reservedBounties, "BNT-702").findViewById<View>(R.id.cancelButton))
        app.screen<ReportReasonFragment>()
        app.click(R.id.otherButton)
        app.screen<ReportVehicleFragment>()
        app.click(R.id.reportButton)
        app.screen<ThankYouFragment>()
        // The report goes through with empty details as CANCELLED, and the vehicle goes back to
        // AVAILABLE.
        assertEquals(listOf("CANCELLED", ""), bounty(702).path("reports")[0].let { listOf(it.path("reason").asText(), it.path("details").asText()) })
        assertEquals("AVAILABLE", bounty(702).path("status").asText())
    }

    @Test
    fun refusedReportsShowTheirDialogs() {
        val app = cancel("BNT-702")
        app.click(R.id.otherButton)
        app.screen<ReportVehicleFragment>()

        // Captured meanwhile: no reservation to cancel
        Bounties.set("702", "status", "CAPTURED")
        // The server now refuses the cancellation, which the screen shows as the bad-request
        // dialog.
        app.click(R.id.reportButton)
        val refused = app.errorDialog()
        assertEquals(listOf(app.string(R.string.report_error_bad_request_title), app.string(R.string.report_error_bad_request_message)),
            refused.texts())
        // Waiting for the dialog to close keeps the next errorDialog() call from finding this one.
        app.tap(refused, DialogInterface.BUTTON_POSITIVE)

        // Given up meanwhile: no such bounty for Ana any more
        Bounties.set("702", "driver", null)
        // The same report, now that the bounty has no driver, brings the no-vehicle-found dialog
        // instead.
        app.click(R.id.reportButton)
        assertEquals(listOf(app.string(R.string.report_error_no_vehicle_found_title), app.string(R.string.report_error_no_vehicle_found_message)),
            app.errorDialog().texts())
        // A refused report leaves the driver on the report screen.
        assertTrue(app.current() is ReportVehicleFragment)
    }

    /**
     * Starts the app afresh through bountyScreens, signed in with location granted, so each test
     * calls it once.
     */
    private fun cancel(registration: String): MapScreens {
        val app = bountyScreens(R.id.reservedVehiclesFragment)
        app.click(app.row(R.id.reservedBounties, registration).findViewById<View>(R.id.cancelButton))
        app.screen<ReportReasonFragment>()
        return app
    }
}
