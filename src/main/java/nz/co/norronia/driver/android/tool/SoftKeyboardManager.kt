/*
 * Shows or hides the soft keyboard through the input method service, with flags 0. A null context
 * or a missing service makes either call do nothing.
 */
package nz.co.norronia.driver.android.tool

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

class SoftKeyboardManager {

    fun showSoftKeyboard(context: Context?, view: View) {
        (context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)?.let { nonNullImm ->
            nonNullImm.showSoftInput(view, 0)
        }
    }

    fun closeSoftKeyboard(context: Context?, view: View?) {
        (context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)?.let { imm ->
            imm.hideSoftInputFromWindow(view?.windowToken, 0)
        }
    }
}
