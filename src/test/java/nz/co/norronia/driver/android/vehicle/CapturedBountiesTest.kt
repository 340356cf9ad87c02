/*
 * Tests the captured bounties list against the bounties the stub server holds. The first test
 * clears one bounty's release time and checks that a reused row clears its release text when bound
 * again. It then refreshes single rows after changing server fields, expecting a bounty that is no
 * longer the driver's to be removed from the local Realm store. The second test reports captured
 * bounties through the vehicle checklist and report screens, then reads the saved report and
 * status back from the server.
 */
package nz.co.norronia.driver.android.vehicle

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.realm.Realm
import nz.co.norronia.driver.android.AppTestRunner
import nz.co.norronia.driver.android.R
import nz.co.norronia.driver.android.TestApp
import nz.co.norronia.driver.android.ThankYouFragment
import nz.co.norronia.driver.android.idleUntil
import nz.co.norronia.driver.android.map.model.Bounty
import nz.co.norronia.driver.android.release.VehicleChecklistFragment
import nz.co.norronia.driver.android.report.ReportVehicleFragment
import nz.co.norronia.driver.stubserver.Bounties
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AppTestRunner::class)
class CapturedBountiesTest {
    @Before
    fun setUp() = TestApp.reset()

    @Test
    fun capturedBountiesRefreshOneAtATimeAndAVanishedOneIsRemoved() {
        // Set before the app starts, so the first fetch already brings BNT-704 with a null
        // releaseBy.
        Bounties.set("704", "releaseBy", null)
        val app = bountyScreens(R.id.capturedVehiclesFragment)
        app.screen<CapturedBountiesFragment>()
        // Waiting for BNT-704's row also makes sure the list has loaded before its size is
        // checked.
        app.row(R.id.capturedVehicles, "BNT-704")
        assertEquals(2, app.rows(R.id.capturedVehicles).size)
        assertEquals(app.string(R.string.captured_vehicles_count, "2"), app.text(R.id.countPrompt))

        // BNT-703's row drawn again for BNT-704, which has no release time, shows none
        val list = app.activity.findViewById<RecyclerView>(R.id.capturedVehicles)
        // BNT-703's holder has a filled release time, which proves that binding clears the old
        // text rather than leaving it.
        val holder = list.getChildViewHolder(app.row(R.id.capturedVehicles, "BNT-703")) as CapturedBountyViewHolder
        assertTrue(holder.vehicleReleaseTimeView.text.isNotEmpty())
        // Binding by hand at BNT-704's adapter position reuses the holder the way RecyclerView
        // does when it recycles rows.
        list.adapter!!.bindViewHolder(holder, list.getChildAdapterPosition(app.row(R.id.capturedVehicles, "BNT-704")))
        assertEquals("", holder.vehicleReleaseTimeView.text.toString())
        // Makes the list rebind every row, undoing the hand-made binding before the rows are
        // looked up again.
        list.adapter!!.notifyDataSetChanged()

        Bounties.set("703", "powerPercent", 80)
        app.click(app.row(R.id.capturedVehicles, "BNT-703").findViewById<View>(R.id.refreshButton))
        // Only BNT-703's row is fetched again, so its power text becomes 80 percent once that
        // single response arrives.
        idleUntil {
            app.row(R.id.capturedVehicles, "BNT-703").findViewById<TextView>(R.id.vehiclePower).text ==
                app.string(R.string.vehicle_power_percent, "80")
        }

        // BNT-704 went back to the pool meanwhile
        Bounties.set("704", "status", "AVAILABLE")
        Bounties.set("704", "driver", null)
        app.click(app.row(R.id.capturedVehicles, "BNT-704").findViewById<View>(R.id.refreshButton))
        // The server refuses the refresh, and the toast shows the registration with the not_found
        // reason.
        toastShown("BNT-704: not_found")
        // The Realm deletion is awaited separately from the toast, and BNT-703 must still be
        // stored afterwards.
        idleUntil { storedBounty(704) == null }
        assertEquals("BNT-703", storedBounty(703)!!.registration)
    }

    @Test
    fun reportingACapturedBountyGoesThroughTheVehicleChecklist() {
        val app = bountyScreens(R.id.capturedVehiclesFragment)
        app.click(app.row(R.id.capturedVehicles, "BNT-703").findViewById<View>(R.id.reportButton))
        app.screen<VehicleChecklistFragment>()
        app.check(R.id.checkThrottle, R.id.checkCharging)
        app.click(R.id.nextButton)
        app.screen<ReportVehicleFragment>()
        assertEquals("BNT-703", app.text(R.id.vehicleRegistrationInput))
        // Each ticked box adds one line of details, each ending in a newline.
        assertEquals("Throttle does not work\nVehicle does not charge\n", app.text(R.id.detailsInput))
        app.click(R.id.reportButton)
        app.screen<ThankYouFragment>()
        // A damage report shows the drop-at-HQ thank-you, stores reason DAMAGED and makes the
        // vehicle UNAVAILABLE.
        assertEquals(app.string(R.string.report_thank_you_drop_hq), app.text(R.id.thankYouPrompt))
        assertEquals("UNAVAILABLE", bounty(703).path("status").asText())
        assertEquals(listOf("DAMAGED", "Throttle does not work\nVehicle does not charge\n"),
            bounty(703).path("reports")[0].let { listOf(it.path("reason").asText(), it.path("details").asText()) })

        // Ticking "cancel" makes it a plain cancellation: the vehicle goes back to the pool
        app.drawer(R.id.capturedVehiclesFragment)
        // Uses the other captured bounty, so reports[0] below is this cancellation and not
        // BNT-703's damage report.
        app.click(app.row(R.id.capturedVehicles, "BNT-704").findViewById<View>(R.id.reportButton))
        app.screen<VehicleChecklistFragment>()
        app.check(R.id.checkCancel)
        app.click(R.id.nextButton)
        app.screen<ReportVehicleFragment>()
        app.click(R.id.reportButton)
        app.screen<ThankYouFragment>()
        assertEquals(app.string(R.string.report_thank_you), app.text(R.id.thankYouPrompt))
        assertEquals("CANCELLED", bounty(704).path("reports")[0].path("reason").asText())
        assertEquals("AVAILABLE", bounty(704).path("status").asText())
    }

    /**
     * Reads the default Realm on the test thread and copies the match out so it can still be read
     * after use() closes the instance. Returns null when no bounty has this id.
     */
    private fun storedBounty(id: Int): Bounty? =
        Realm.getDefaultInstance().use { realm -> realm.where(Bounty::class.java).equalTo("id", id).findFirst()?.let { realm.copyFromRealm(it) } }
}
