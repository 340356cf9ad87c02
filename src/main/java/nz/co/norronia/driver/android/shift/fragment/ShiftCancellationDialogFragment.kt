/*
 * Shows a confirmation dialog before a shift is cancelled, following the same lifecycle as the
 * reservation dialog. newInstance stores the values in arguments, and onCreate loads them into
 * fields. onCreateDialog builds an AlertDialog whose message is a fixed string resource with no
 * format arguments. Its positive button sends the shift id to the parent fragment when that parent
 * implements OnCancelShiftClickListener.
 */
package nz.co.norronia.driver.android.shift.fragment

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import nz.co.norronia.driver.android.R

class ShiftCancellationDialogFragment : DialogFragment() {

    private var shiftStartTime: String? = null
    private var shiftEndTime: String? = null
    private var shiftId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reading the fields in onCreate means that after rotation or process recreation they come
        // from the saved arguments, and each field is null if its key is absent.
        shiftStartTime = arguments?.getString(ARG_SHIFT_START)
        shiftEndTime = arguments?.getString(ARG_SHIFT_END)
        shiftId = arguments?.getString(ARG_SHIFT_ID)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        isCancelable = true
        // Without an attached activity there is no context for the builder, so this throws instead
        // of returning a dialog.
        return activity?.let {
            val builder = AlertDialog.Builder(it)
            // A parent that is not an OnCancelShiftClickListener, or no parent at all, turns the
            // cancel button into a plain dismiss.
            builder
                    .setCancelable(true)
                    .setTitle(R.string.shift_cancellation_title)
                    .setMessage(getString(R.string.shift_cancellation_message))
                    .setPositiveButton(R.string.shift_cancel_action) { _, _ ->
                        (parentFragment as? OnCancelShiftClickListener)?.onCancelShiftClick(shiftId)
                    }
                    .setNegativeButton(R.string.all_dismiss_action) { _, _ ->
                        // no op action to dismiss
                    }

            // Create the AlertDialog object and return it
            builder.create()
        } ?: throw IllegalStateException("Activity cannot be null")
    }

    /**
     * These key strings match those in ReserveShiftDialogFragment, but each bundle belongs to a
     * single fragment, so they never meet.
     */
    companion object {
        private const val ARG_SHIFT_START = "argShiftStart"
        private const val ARG_SHIFT_END = "argShiftEnd"
        private const val ARG_SHIFT_ID = "argShiftId"

        /**
         * shiftId is stored under ARG_SHIFT_ID and later passed on to the listener.
         */
        fun newInstance(shiftStartTime: String?, shiftEndTime: String?, shiftId: String?): ShiftCancellationDialogFragment {
            return ShiftCancellationDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_SHIFT_START, shiftStartTime)
                    putString(ARG_SHIFT_END, shiftEndTime)
                    putString(ARG_SHIFT_ID, shiftId)
                }
            }
        }
    }

    /**
     * Implemented by the hosting parent fragment; shiftId may be null when it was never supplied.
     */
    interface OnCancelShiftClickListener {
        fun onCancelShiftClick(shiftId: String?)
    }
}
