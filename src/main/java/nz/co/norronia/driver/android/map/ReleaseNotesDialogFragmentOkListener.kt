/*
 * The OK handler has an empty body, so pressing OK only dismisses the alert, which AlertDialog
 * does itself.
 */
package nz.co.norronia.driver.android.map

import android.content.DialogInterface

internal object ReleaseNotesDialogFragmentOkListener: DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
    }
}
