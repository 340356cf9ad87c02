/*
 * Callback through which LocationFinder reports a found position as LatLng or a failure.
 */
package nz.co.norronia.driver.android.tracking

import com.google.android.gms.maps.model.LatLng

interface OnLocationFoundListener {
    fun onLocationFindingFailed()

    fun onLocationFound(location: LatLng)
}
