/*
 * Shows a confirmation dialog before a shift is reserved. newInstance packs the start time, end
 * time, schedule id and date into the arguments bundle, and onCreate reads them back into fields.
 * onCreateDialog shows the two times in the message. Its positive button passes the id and date to
 * the parent fragment, but only if that parent implements OnReserveShiftClickListener. Because the
 * values live in the arguments, they are reloaded whenever the fragment is recreated.
 */
package nz.co.norronia.driver.android.shift.fragment

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import nz.co.norronia.driver.android.R

class ReserveShiftDialogFragment : DialogFragment() {

    private var shiftStartTime: String? = null
    private var shiftEndTime: String? = null
    private var shiftScheduleId: String? = null
    private var shiftDate: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A field stays null when no arguments were set or a key is missing, and String.format
        // then renders a null time as the text null in the message.
        shiftStartTime = arguments?.getString(ARG_SHIFT_START)
        shiftEndTime = arguments?.getString(ARG_SHIFT_END)
        shiftScheduleId = arguments?.getString(ARG_SHIFT_ID)
        shiftDate = arguments?.getString(ARG_SHIFT_DATE)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        isCancelable = true
        // The builder needs an activity context, so a detached fragment throws here instead of
        // returning a dialog.
        return activity?.let {
            val builder = AlertDialog.Builder(it)
            // Because of the safe cast, a missing parent fragment or one that does not implement
            // the listener makes the reserve button only close the dialog. For the callback to
            // arrive, the dialog has to be shown through the parent's child fragment manager.
            builder
                    .setCancelable(true)
                    .setTitle(R.string.shift_reservation_title)
                    .setMessage(getString(R.string.shift_reservation_message, shiftStartTime, shiftEndTime))
                    .setPositiveButton(R.string.shift_reserve_action) { _, _ ->
                        (parentFragment as? OnReserveShiftClickListener)?.onReserveShiftClick(shiftScheduleId, shiftDate)
                    }
                    .setNegativeButton(R.string.all_dismiss_action) { _, _ ->
                        // no op action to dismiss
                    }

            // Create the AlertDialog object and return it
            builder.create()
        } ?: throw IllegalStateException("Activity cannot be null")
    }

    companion object {
        private const val ARG_SHIFT_START = "argShiftStart"
        private const val ARG_SHIFT_END = "argShiftEnd"
        private const val ARG_SHIFT_ID = "argShiftId"
        private const val ARG_SHIFT_DATE = "argShiftDate"

        /**
         * Only this factory writes the keys that onCreate reads, so building the fragment any
         * other way leaves all four fields null.
         */
        fun newInstance(shiftStartTime: String?, shiftEndTime: String?, shiftScheduleId: String?, date: String?): ReserveShiftDialogFragment {
            return ReserveShiftDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_SHIFT_START, shiftStartTime)
                    putString(ARG_SHIFT_END, shiftEndTime)
                    putString(ARG_SHIFT_ID, shiftScheduleId)
                    putString(ARG_SHIFT_DATE, date)
                }
            }
        }
    }

    /**
     * The parent fragment implements this; both values can be null because they are passed
     * straight from the arguments.
     */
    interface OnReserveShiftClickListener {
        fun onReserveShiftClick(shiftScheduleId: String?, shiftDate: String?)
    }
}
