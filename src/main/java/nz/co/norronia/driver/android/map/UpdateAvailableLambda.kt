/*
 * Runs when an update is reported. It logs the update and records an analytics event, then makes
 * the service message and the update icon visible. Finally it wires both views to click handlers
 * that call openAppOnPlayStore.
 */
package nz.co.norronia.driver.android.map

import android.util.Log
import android.view.View
import android.widget.ImageView
import com.google.android.material.textview.MaterialTextView
import nz.co.norronia.driver.android.R
import nz.co.norronia.driver.android.analytics.AnalyticsEvent

internal class UpdateAvailableLambda(val fragment: MapFragment) : Function1<Int, Unit> {
    override fun invoke(value: Int) {
        Log.d("ux-map", "Found an update")
        fragment.analytics.logEvent(AnalyticsEvent.UPDATE_AVAILABLE)
        // The safe calls skip a view that is missing from the layout, but requireView throws if
        // the fragment has no view at that moment.
        fragment.requireView().findViewById<MaterialTextView>(R.id.serviceMessage)?.visibility = View.VISIBLE
        fragment.requireView().findViewById<ImageView>(R.id.openAppUpdate)?.visibility = View.VISIBLE
        // Both listeners receive this lambda so they can reach the fragment through its public
        // property.
        fragment.requireView().findViewById<MaterialTextView>(R.id.serviceMessage)?.setOnClickListener(
            ServiceMessageClickListener(this)
        )
        fragment.requireView().findViewById<ImageView>(R.id.openAppUpdate)?.setOnClickListener(
            OpenAppUpdateClickListener(this)
        )
    }
}
