/*
 * A stateless singleton, so one shared instance serves every map it is attached to.
 */
package nz.co.norronia.driver.android.map

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng

/**
 * Map taps, including a null position, have no effect here.
 */
internal object MapFragmentOnMapReadyMapClickListener : GoogleMap.OnMapClickListener {
    override fun onMapClick(latLng: LatLng?) {
    }
}
