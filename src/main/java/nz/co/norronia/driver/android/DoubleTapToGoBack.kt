/*
 * Back handler, enabled from creation, that navigates up only on a second BACK press within
 * INTERVAL milliseconds of the first; a lone press shows a toast and opens that window.
 */
package nz.co.norronia.driver.android

import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

class DoubleTapToGoBack(
    var fragment: Fragment
) :
    OnBackPressedCallback(true) {

    private var lastBackPressed = 0L

    override fun handleOnBackPressed() {
        // For example, a press at 10000 stores 10000; a press at 11500 is below 12000 and
        // navigates up.
        if (System.currentTimeMillis() < lastBackPressed + INTERVAL) {
            fragment.findNavController()
                .navigateUp()
        } else {
            lastBackPressed = System.currentTimeMillis()
            Toast.makeText(fragment.requireContext(), "press BACK again to quit the app", Toast.LENGTH_SHORT)
                .show()
        }
    }

    companion object {
        private const val INTERVAL = 2000
    }
}
