/*
 * On click, fetches the user's location through the fragment and hands it to
 * onCurrentLocationFound with true.
 */
package nz.co.norronia.driver.android.map

import android.view.View

internal class CurrentLocationClickListener(private val fragment: MapFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.getCurrentUserLocation { location ->
            fragment.onCurrentLocationFound(location, true)
        }
    }

}
