/*
 * Gets the device's last known location without prompting. Only if fine-location permission is
 * already granted is the fused provider's cached location read; an in-range fix goes to
 * onLocationFound, and every other case goes to onLocationNotFound. findLocationAndDistanceTo
 * wraps this and adds the Haversine distance from the user to a destination. With a null context,
 * neither callback runs.
 */
package nz.co.norronia.driver.android.tool

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import androidx.core.content.ContextCompat
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.model.LatLng
import nz.co.norronia.driver.android.map.Haversine

class SilentUserLocationFinder {

    companion object {
        private const val MAX_LAT = 90.0
        private const val MIN_LAT = -90.0
        private const val MAX_LNG = 180.0
        private const val MIN_LNG = -180.0
        private const val ZERO_LAT_LNG = 0.0
    }

    fun findLocation(
        context: Context?,
        onLocationFound: (LatLng) -> Unit,
        onLocationNotFound: () -> Unit = {  }
    ) {
        context?.let { nonNullContext ->
            val fusedLocationClient = LocationServices.getFusedLocationProviderClient(nonNullContext)

            if (ContextCompat.checkSelfPermission(nonNullContext, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
                // The listener runs asynchronously once the task completes. A failed task or a
                // null result, meaning no cached fix, counts as not found.
                fusedLocationClient.lastLocation.addOnCompleteListener { lastLocation ->
                    if(lastLocation.isSuccessful && lastLocation.result != null) {

                        val lat = lastLocation.result?.latitude
                        val lng = lastLocation.result?.longitude

                        // An exact 0 in either coordinate is rejected, and so are the bounds
                        // themselves. For example, lat 0.0 with lng 174.8 is not found, and so is
                        // lat 90.0.
                        if (
                            lat != null && lat != ZERO_LAT_LNG && lat>MIN_LAT && lat < MAX_LAT &&
                            lng != null && lng != ZERO_LAT_LNG && lng>MIN_LNG && lng < MAX_LNG
                        ) {
                            Log.d("ux-location", "User at location $lat, $lng")
                            onLocationFound(LatLng(lat, lng))
                        } else {
                            onLocationNotFound()
                        }
                    } else {
                        onLocationNotFound()
                    }
                }
            } else {
                onLocationNotFound()
            }
        }
    }

    fun findLocationAndDistanceTo(
        context: Context?,
        destination: LatLng,
        onLocationFound: (LatLng, Double) -> Unit,
        onLocationNotFound: () -> Unit = {  }
    ) {
        // The destination is passed to distance first and the user location second, and a new
        // Haversine is built on each success.
        findLocation(context, { userLocation ->
            val distance = Haversine().distance(
                destination.latitude, destination.longitude,
                userLocation.latitude, userLocation.longitude
            )
            onLocationFound(userLocation, distance)
        }, onLocationNotFound)
    }
}
