/*
 * Editor callback for SharedPrefManager.update that writes the version code under the key
 * ReleaseNotes reads, so the two key strings must stay equal.
 */
package nz.co.norronia.driver.android.tool

import android.content.SharedPreferences

class ReleaseNotesVersionEditor(private val notes: ReleaseNotes, private val releaseNotesVersion: Int)  : (SharedPreferences.Editor) -> Unit {

    override fun invoke(editor: SharedPreferences.Editor) {
        editor.putInt("release_notes_shown", releaseNotesVersion)
    }

}
