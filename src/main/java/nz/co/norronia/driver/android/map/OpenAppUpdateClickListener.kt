/*
 * Click handler for the update icon that reaches the fragment through the update lambda and calls
 * openAppOnPlayStore.
 */
package nz.co.norronia.driver.android.map

import android.view.View

internal class OpenAppUpdateClickListener(private val updateLambda: UpdateAvailableLambda) : View.OnClickListener {
    override fun onClick(v: View?) {
        updateLambda.fragment.openAppOnPlayStore()
    }

}
