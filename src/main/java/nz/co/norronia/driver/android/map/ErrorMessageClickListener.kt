/*
 * On click, asks the delivery state view model to connect its socket again.
 */
package nz.co.norronia.driver.android.map

import android.view.View
import nz.co.norronia.driver.android.network.model.ErrorCode

internal class ErrorMessageClickListener(private val code: ErrorCode, private val fragment: MapFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        // requireContext throws IllegalStateException if the fragment is detached at click time.
        fragment.deliveryStateViewModel.connectSocket(fragment.requireContext())
    }

}
