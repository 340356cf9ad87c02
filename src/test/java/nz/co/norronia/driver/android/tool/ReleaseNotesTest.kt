/*
 * Checks that release notes appear once per version by reading the version stored in shared
 * preferences after they are dismissed, and that the forced-update screen starts an intent to the
 * store listing. setUp signs in and grants location before each test, so every start lands on the
 * map.
 */
package nz.co.norronia.driver.android.tool

import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.NavHostFragment
import nz.co.norronia.driver.android.AppTestRunner
import nz.co.norronia.driver.android.R
import nz.co.norronia.driver.android.TestApp
import nz.co.norronia.driver.android.idleUntil
import nz.co.norronia.driver.android.map.MapActivity
import nz.co.norronia.driver.android.map.MapFragmentDirections
import nz.co.norronia.driver.android.map.ReleaseNotesDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class ReleaseNotesTest {
    @Before
    fun setUp() {
        TestApp.reset()
        TestApp.signIn()
        TestApp.grantLocation()
    }

    @Test
    fun releaseNotesShowOncePerVersion() {
        // The first start shows the notes; dismissing them is what stores the version seen.
        val first = TestApp.start() as MapActivity
        (releaseNotes(first) as DialogFragment).dismiss()
        assertEquals(36, shownVersion(first))

        first.finish()
        // Same stored version, so a second start shows no notes.
        assertNull(releaseNotes(TestApp.start() as MapActivity))

        // a version stored by an older release
        TestApp.app.getSharedPreferences(first.getString(R.string.preference_file_key), 0).edit()
            .putInt("release_notes_shown", 35).commit()
        // A stored version below the current one brings the notes back.
        assertNotNull(releaseNotes(TestApp.start() as MapActivity))
    }

    @Test
    fun forcedUpdateScreenOpensTheStoreListing() {
        val activity = TestApp.start() as MapActivity
        val host = activity.supportFragmentManager.findFragmentById(R.id.mapNavFragment) as NavHostFragment

        host.navController.navigate(MapFragmentDirections.actionMapFragmentToForcedAppUpdateFragment())
        idleUntil { host.childFragmentManager.primaryNavigationFragment is ForcedAppUpdateFragment }
        // The forced-update screen hides the toolbar title.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.toolbarTitle).visibility)
        activity.findViewById<View>(R.id.updateAppButton).performClick()

        // Keeps the last intent started, as in the earnings test.
        val store = generateSequence { shadowOf(TestApp.app).nextStartedActivity }.last()
        assertEquals(activity.getString(R.string.play_store_url), store.dataString)
    }

    private fun releaseNotes(activity: MapActivity) =
        (activity.supportFragmentManager.findFragmentById(R.id.mapNavFragment) as NavHostFragment)
            .childFragmentManager.findFragmentByTag(ReleaseNotesDialogFragment::class.java.name)

    private fun shownVersion(activity: MapActivity) =
        activity.getSharedPreferences(activity.getString(R.string.preference_file_key), 0).getInt("release_notes_shown", 0)
}
