/*
 * Shows a cancelable OK/Cancel dialog asking whether to reset data. OK tells the parent fragment
 * through OnResetDataClickListener, and Cancel only closes the dialog.
 */
package nz.co.norronia.driver.android.settings

import android.app.Dialog
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

import nz.co.norronia.driver.android.R

class ResetDataDialogFragment : DialogFragment() {

    /**
     * The parent fragment must implement this to hear about OK. The dialog never reports to its
     * activity, and it skips the call without error when the parent is missing or does not
     * implement it.
     */
    interface OnResetDataClickListener {
        fun onResetDataClick()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return activity?.let {
            val builder = AlertDialog.Builder(it)

            builder.setTitle(R.string.reset_data_title)
                .setMessage(R.string.reset_data_message)
                .setNegativeButton(R.string.all_cancel_action) { _, _ -> }
                .setPositiveButton(R.string.all_ok_action) { _, _ ->
                    (parentFragment as? OnResetDataClickListener)?.onResetDataClick()
                }
                .setCancelable(true)

            builder.create()
        } ?: throw IllegalStateException("Activity cannot be null")
    }
}
