package nz.co.norronia.driver.android.settings

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle

import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

import nz.co.norronia.driver.android.R

class OkCancelDialogFragment(
    @StringRes private val titleResId: Int = 0,
    @StringRes private val messageResId: Int = 0,
    private val onClickPositiveButton: DialogInterface.OnClickListener? = null,
    private val onClickNegativeButton: DialogInterface.OnClickListener? = null
) : DialogFragment() {

    /**
     * Rebuilt by the fragment manager after a rotation or a new process, it has lost its texts and
     * listeners, so it goes away instead of showing a dialog that can do nothing.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (onClickPositiveButton == null) {
            showsDialog = false
            dismiss()
        }
    }

    /**
     * Throws unless the fragment is attached, because the builder needs the activity as its
     * context.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return activity?.let {
            val builder = AlertDialog.Builder(it)

            // Because the dialog is cancelable, back or an outside tap dismisses it without
            // calling either listener.
            builder.setTitle(titleResId)
                .setMessage(messageResId)
                .setNegativeButton(
                    R.string.all_cancel_action,
                    onClickNegativeButton
                )
                .setPositiveButton(
                    R.string.all_ok_action, onClickPositiveButton
                )
                .setCancelable(true)

            builder.create()
        } ?: throw IllegalStateException("Activity cannot be null")
    }
}
