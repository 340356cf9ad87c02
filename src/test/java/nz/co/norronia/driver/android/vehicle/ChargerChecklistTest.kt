/*
 * Checks the charger safety checklist. Pressing next with boxes unticked keeps the screen, flags
 * only the first unticked box and saves nothing. Once every box is ticked, the time of the check
 * is written to shared preferences and sent to the server. The scan screen then opens to catch
 * vehicles, not to release them. Both stored times are compared with a timestamp taken just before
 * the second press.
 */
package nz.co.norronia.driver.android.vehicle

import android.content.Context
import android.widget.CheckBox
import nz.co.norronia.driver.android.AppTestRunner
import nz.co.norronia.driver.android.ChargerChecklistFragment
import nz.co.norronia.driver.android.R
import nz.co.norronia.driver.android.TestApp
import nz.co.norronia.driver.android.idleUntil
import nz.co.norronia.driver.android.vehicleman.ScanVehicleFragment
import nz.co.norronia.driver.stubserver.Bounties
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AppTestRunner::class)
class ChargerChecklistTest {
    @Before
    fun setUp() = TestApp.reset()

    @Test
    fun everyBoxIsNeededThenTheCheckIsKeptAndTheScanScreenOpensToCatch() {
        val app = bountyScreens(R.id.chargerChecklistFragment)
        app.screen<ChargerChecklistFragment>()
        app.check(R.id.checkVest, R.id.checkShoes, R.id.checkSafe, R.id.checkLift, R.id.checkDamage, R.id.checkDanger)
        app.click(R.id.nextButton)
        // Only the first unticked box tells
        assertEquals(app.string(R.string.release_check_error), app.activity.findViewById<CheckBox>(R.id.checkSurroundings).error)
        assertNull(app.activity.findViewById<CheckBox>(R.id.checkMirror).error)
        assertEquals(R.id.chargerChecklistFragment, app.destination())
        // The preference key is absent altogether, which shows a refused check writes nothing, not
        // even a zero.
        assertFalse(prefs().contains(ChargerChecklistFragment.PREF_LAST_CHARGER_CHECK))

        // Taken before the press, so both stored times can be checked as not earlier than it.
        val before = System.currentTimeMillis()
        app.check(R.id.checkSurroundings, R.id.checkMirror)
        app.click(R.id.nextButton)
        val scan = app.screen<ScanVehicleFragment>()
        // argScanToRelease set to false, together with the catch title, means the scan screen
        // opens in catch mode.
        assertFalse(scan.requireArguments().getBoolean("argScanToRelease"))
        assertEquals(app.string(R.string.catch_scan_title), scan.requireArguments().getString("argTitle"))
        assertTrue(prefs().getLong(ChargerChecklistFragment.PREF_LAST_CHARGER_CHECK, 0) >= before)
        // The check reaches the server asynchronously, so this waits until it is recorded before
        // comparing times.
        idleUntil { Bounties.safetyCheckAt("driver-ana") != null }
        assertTrue(Bounties.safetyCheckAt("driver-ana")!! >= before)
    }

    /**
     * The same preference file the fragment writes to, named by the preference_file_key string.
     */
    private fun prefs() = TestApp.app.getSharedPreferences(TestApp.app.getString(R.string.preference_file_key), Context.MODE_PRIVATE)
}
