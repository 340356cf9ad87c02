/*
 * Shows an error alert whose title, message and positive-button label come from the arguments
 * Bundle filled by newInstance. onCreate copies them into fields before onCreateDialog builds the
 * AlertDialog from them. The positive button calls onClick on the parent fragment when the parent
 * implements OnActionClickListener. The cancel button runs an empty handler.
 */
package nz.co.norronia.driver.android.tool

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import nz.co.norronia.driver.android.R

class ErrorDialogFragment : DialogFragment() {

    private var title: String? = null
    private var message: String? = null
    private var action: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are kept across fragment recreation, so reading them here restores the text. A
        // missing Bundle or key leaves the field null.
        title = arguments?.getString(ARG_TITLE)
        message = arguments?.getString(ARG_MESSAGE)
        action = arguments?.getString(ARG_ACTION)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        activity?.let {
            val builder = AlertDialog.Builder(it)

            builder
                .setTitle(title)
                .setIcon(R.drawable.ic_report_outline_black_24dp)
                .setMessage(message)
                .setPositiveButton(action) { _, _ ->
                    (parentFragment as? OnActionClickListener)?.onClick()
                }
                .setNegativeButton(R.string.all_cancel_action) { _, _ -> }

            return builder.create()
        }

        // Reached only when the fragment is not attached to an activity.
        throw IllegalStateException("Activity cannot be null")
    }

    interface OnActionClickListener {
        fun onClick()
    }

    companion object {
        const val ARG_TITLE = "arg_title"
        const val ARG_MESSAGE = "arg_message"
        const val ARG_ACTION = "arg_action"

        /**
         * Creates the dialog with its text stored in arguments rather than constructor parameters,
         * so the text survives recreation.
         */
        internal fun newInstance(title: String?, message: String?, action: String?): ErrorDialogFragment {
            return ErrorDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_TITLE, title)
                    putString(ARG_MESSAGE, message)
                    putString(ARG_ACTION, action)
                }
            }
        }
    }
}
