/*
 * Shows a long Snackbar on a fragment's view, from either a string or a string resource. Nothing
 * is shown if the fragment has no view or the message is null.
 */
package nz.co.norronia.driver.android.tool

import android.view.View
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.crashlytics.FirebaseCrashlytics

class Snacker {

    companion object {
        fun show(fragment: Fragment, message: String?) {
            fragment.view?.let { view ->
                message?.let { nonNullMessage ->
                    try {
                        Snackbar.make(view, nonNullMessage, Snackbar.LENGTH_LONG).show()
                    } catch (e : IllegalArgumentException) {
                        // Snackbar.make throws IllegalArgumentException when it finds no suitable
                        // parent for the view. This records the failure instead of crashing.
                        FirebaseCrashlytics.getInstance().recordException(e)
                    }
                }
            }
        }

        fun show(fragment: Fragment, @StringRes messageResId: Int) {
            // Resolving the resource needs the fragment to be attached to a context.
            show(fragment, fragment.getString(messageResId))
        }
    }
}
