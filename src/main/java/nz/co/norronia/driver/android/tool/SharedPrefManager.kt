/*
 * Reads and writes the app's private preferences file, whose name comes from a string resource,
 * through caller lambdas. get hands the SharedPreferences to a reader and returns its result.
 * update opens an editor, lets the lambda stage changes, then applies them.
 */
package nz.co.norronia.driver.android.tool

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import nz.co.norronia.driver.android.R

class SharedPrefManager {

    @SuppressLint("CommitPrefEdits", "RestrictedApi")
    internal fun update(context: Context, putValue: (SharedPreferences.Editor) -> Unit) {
        context.getSharedPreferences(
            context.getString(R.string.preference_file_key), Context.MODE_PRIVATE
        )?.let {
            val editor = it.edit()
            putValue(editor)
            // apply writes to disk asynchronously, but a later get already sees the staged values
            // in memory.
            editor.apply()
        }
    }

    internal fun <T> get(context: Context, getValue: (SharedPreferences) -> T): T {
        val sharedPreferences = context.getSharedPreferences(
            context.getString(R.string.preference_file_key), Context.MODE_PRIVATE
        )

        return getValue(sharedPreferences)
    }
}
