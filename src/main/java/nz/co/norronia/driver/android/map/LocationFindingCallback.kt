/*
 * Adapts a LatLng function to OnLocationFoundListener, so a found location goes straight to that
 * function.
 */
package nz.co.norronia.driver.android.map

import com.google.android.gms.maps.model.LatLng
import nz.co.norronia.driver.android.tracking.OnLocationFoundListener

class LocationFindingCallback(private val callback: (latLng: LatLng) -> Unit): OnLocationFoundListener {
    override fun onLocationFound(location: LatLng) {
        callback.invoke(location)
    }

    /**
     * On failure the function is never called, so a caller waiting on it gets nothing.
     */
    override fun onLocationFindingFailed() {
        // no op
    }

}
