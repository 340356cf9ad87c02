/*
 * A stateless singleton, so one instance can be shared by any number of maps.
 */
package nz.co.norronia.driver.android.map

import com.google.android.gms.maps.GoogleMap

/**
 * Takes each camera move start reason and does nothing with it.
 */
internal object MapFragmentOnMapReadyCameraMoveStartedListener : GoogleMap.OnCameraMoveStartedListener {
    override fun onCameraMoveStarted(reason: Int) {
    }
}
