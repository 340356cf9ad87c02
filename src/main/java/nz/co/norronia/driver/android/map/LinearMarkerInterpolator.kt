/*
 * Linearly interpolates a marker position: fraction 0 gives the start, 1 the end, and 0.5 the
 * midpoint.
 */
package nz.co.norronia.driver.android.map

import com.google.android.gms.maps.model.LatLng

class LinearMarkerInterpolator {
  fun interpolate(interpolation: Float, startPosition: LatLng, finalPosition: LatLng) : LatLng {
    val latitude = startPosition.latitude + interpolation * (finalPosition.latitude - startPosition.latitude)
    val longitude = startPosition.longitude + interpolation * (finalPosition.longitude - startPosition.longitude)

    return LatLng(latitude, longitude)
  }
}
