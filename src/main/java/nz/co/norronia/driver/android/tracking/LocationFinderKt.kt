/*
 * Converts a platform Location to a Maps LatLng, keeping only latitude and longitude.
 */
package nz.co.norronia.driver.android.tracking

import android.location.Location
import com.google.android.gms.maps.model.LatLng

internal fun Location.toLatLng() =
    LatLng(latitude, longitude)
