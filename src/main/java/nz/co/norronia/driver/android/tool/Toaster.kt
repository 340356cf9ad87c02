/*
 * Shows a long toast from a fragment, and does nothing when the message is null or the fragment
 * has no context.
 */
package nz.co.norronia.driver.android.tool

import android.widget.Toast

import androidx.fragment.app.Fragment

class Toaster {

    companion object {

    fun show(fragment: Fragment, message: String?) {
        message?.let {
            fragment.context?.let { context ->
                Toast.makeText(context, message, Toast.LENGTH_LONG).show()
            }
        }
    }
}
}
