/*
 * Shows release notes once per app version. The version code for which notes were last shown is
 * read from preferences, with 0 if none is stored. If it is below the current build's code, the
 * notes are shown and the current code is stored, so later calls on the same build do nothing.
 */
package nz.co.norronia.driver.android.tool

import android.annotation.SuppressLint
import nz.co.norronia.driver.android.BuildConfig
import nz.co.norronia.driver.android.map.MapFragment
import nz.co.norronia.driver.android.map.MapFragmentNavigation

class ReleaseNotes {

    companion object {
        private const val PREF_RELEASE_NOTES_VERSION = "release_notes_shown"
    }

    private val sharedPrefManager = SharedPrefManager()

    @SuppressLint("CommitPrefEdits", "RestrictedApi")
    fun showReleaseNotes(mapFragment: MapFragment, mapFragmentNavigation: MapFragmentNavigation) {
        // Without an attached activity there is no context for preferences, so nothing is shown or
        // stored.
        mapFragment.activity?.let { activity ->

            val shownRelease = sharedPrefManager.get(activity) {
                it.getInt(PREF_RELEASE_NOTES_VERSION, 0)
            }
            if (shownRelease < BuildConfig.VERSION_CODE) {
                mapFragmentNavigation.showReleaseNotes(mapFragment)
                sharedPrefManager.update(activity, ReleaseNotesVersionEditor(this, BuildConfig.VERSION_CODE))
            }
        }
    }

}
