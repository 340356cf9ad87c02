/*
 * Builds a one-off alert from the host activity, with fixed release text and a single OK button.
 * MapFragmentNavigation shows it under its class-name tag so that only one copy appears.
 */
package nz.co.norronia.driver.android.map

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import nz.co.norronia.driver.android.R

class ReleaseNotesDialogFragment : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The builder needs an attached activity. Without one, this throws IllegalStateException
        // instead of returning a dialog.
        return activity?.let {
            val builder = AlertDialog.Builder(it)
            builder
                .setTitle("What's new in AFD1.1.36")
                .setMessage("To ensure your safety, you now need to follow and validate a Health & Safety checklist before you go out and catch scooters. \nhis checklist will show when you press the Catch button for the first time in the evening. This will show every day. Please take the time to verify you follow the safety advice before going out to catch scooters. \nThank you!")
                .setPositiveButton(
                    R.string.all_ok_action,
                    ReleaseNotesDialogFragmentOkListener
                )
                .setCancelable(true)

            builder.create()
        } ?: throw IllegalStateException("Activity cannot be null")
    }
}
