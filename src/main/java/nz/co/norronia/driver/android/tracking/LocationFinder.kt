/*
 * Wraps FusedLocationProviderClient and reports positions to an OnLocationFoundListener, either
 * once from the last known location or continuously through location updates. When there is no
 * last location and a resolution callback is given, getLastLocation falls back to
 * checkLocationSettings. A successful check calls getLastLocation again without the callback, so
 * this retry happens at most once per call. requestingLocationUpdates records whether updates are
 * wanted. start and stop set it, onPause only unregisters and leaves it set, and onResume
 * registers again when it is set.
 */
package nz.co.norronia.driver.android.tracking

import android.content.Context
import android.content.IntentSender
import android.location.Location
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.SettingsClient
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import java.util.concurrent.atomic.AtomicBoolean

class LocationFinder(
    private val fusedLocationClient: FusedLocationProviderClient,
    val onLocationFoundListener: OnLocationFoundListener,
    alreadyRequestingLocationUpdates: Boolean,
    defaultLocationRequest: LocationRequest
) {

    companion object {
        const val LOCATION_SETTINGS_REQUEST_CODE = 111
        private const val TAG = "ux-location"
    }

    private var locationRequest = defaultLocationRequest

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this object, so
     * the timeout runs on that thread.
     */
    private val locationTimeoutHandler = Handler()
    private val onLocationTimeout = object : Runnable {
        override fun run() {
            Log.d(TAG, "Giving up finding location. Defaulting to Wellington")
            // Reports failure only while updates are still active, so a timeout that fires after
            // stopLocationUpdates does nothing.
            if (requestingLocationUpdates.get()) {
                onLocationFoundListener.onLocationFindingFailed()
                stopLocationUpdates()
            }
        }
    }

    // This will first contain the value it gets in the constructor, then updated on start and stop of location updates.
    private var requestingLocationUpdates = AtomicBoolean(alreadyRequestingLocationUpdates)

    // Last arguments passed to checkLocationSettings.
    private var context: Context? = null
    private var startResolution: ((ResolvableApiException) -> Unit)? = null

    /**
     * Get the last location; if there is none and [startResolution] is given, check the location settings.
     */
    fun getLastLocation(context: Context, startResolution: ((ResolvableApiException) -> Unit)? = null) {

        fusedLocationClient.lastLocation
            .addOnCompleteListener(object : OnCompleteListener<Location> {
                override fun onComplete(task: Task<Location>) {
                    // A successful task with a null result means the provider has no last
                    // location, which is handled like a failure.
                    if (task.isSuccessful && task.result != null) {
                        task.result?.let { result ->
                            Log.d(TAG, "Last location ${result.latitude}, ${result.longitude}")
                            onLocationFoundListener.onLocationFound(result.toLatLng())
                        }
                        // A delivered location makes any pending timeout unnecessary, so it is
                        // cancelled here.
                        locationTimeoutHandler.removeCallbacks(onLocationTimeout)
                    } else {
                        Log.d(TAG, "No last location")
                        // With no startResolution the lookup ends here without telling the
                        // listener anything.
                        startResolution?.let { checkLocationSettings(context, it) }
                    }
                }
            })

    }

    /**
     * Check the location settings; a resolvable failure is passed to [startResolution],
     * a success looks up the last location again.
     */

    fun checkLocationSettings(
        context: Context,
        startResolution: (ResolvableApiException) -> Unit
    ) {

        this.context = context
        this.startResolution = startResolution

        val builder = LocationSettingsRequest.Builder()
            .addLocationRequest(locationRequest)

        val client: SettingsClient = LocationServices.getSettingsClient(context)

        val task: Task<LocationSettingsResponse> = client.checkLocationSettings(builder.build())

        task.addOnFailureListener { exception ->
            Log.d(TAG, "Location settings failed with $exception")
            if (exception is ResolvableApiException) {
                try {
                    // The resolution callback usually starts the settings dialog, which can throw
                    // SendIntentException; that failure is reported to the listener.
                    startResolution(exception)
                } catch (exception: IntentSender.SendIntentException) {
                    onLocationFoundListener.onLocationFindingFailed()
                }
            } else {
                onLocationFoundListener.onLocationFindingFailed()
            }
        }
        task.addOnSuccessListener {
            Log.d(TAG, "Location settings succeeded")
            // Called without startResolution, so if there is still no last location the lookup
            // stops instead of checking settings again.
            getLastLocation(context)
        }
        // A cancelled settings check is reported as a failure, like a non-resolvable error.
        task.addOnCanceledListener { onLocationFoundListener.onLocationFindingFailed() }
    }


    private val locationCallback = object : LocationCallback() {

        override fun onLocationResult(locationResult: LocationResult?) {
            locationResult?.let { result ->
                if (result.locations.isNotEmpty()) {
                    // Only the first location of the batch is reported; LocationResult lists its
                    // locations oldest first.
                    result.locations[0].let { location ->
                        Log.d(TAG, "Location ${location.latitude}, ${location.longitude}")
                        onLocationFoundListener.onLocationFound(location.toLatLng())
                    }
                    return
                }
            }
            Log.d(TAG, "Location results do not contain any location")

        }

        override fun onLocationAvailability(locationAvailability: LocationAvailability?) {
            Log.d(TAG, "Location availability ${locationAvailability?.isLocationAvailable}")
            super.onLocationAvailability(locationAvailability)
        }


    }

    fun startLocationUpdates(newLocationRequest: LocationRequest = locationRequest) {
        // Registers when the request changed or updates are off. For example, calling with the
        // same request while already active does nothing, but a request with a new interval
        // re-registers with the same callback.
        if (newLocationRequest != locationRequest || !requestingLocationUpdates.get()) {
            locationRequest = newLocationRequest
            fusedLocationClient.requestLocationUpdates(
                newLocationRequest,
                locationCallback,
                Looper.myLooper()
            )
            requestingLocationUpdates.set(true)
        }
    }

    fun stopLocationUpdates() {
        fusedLocationClient.removeLocationUpdates(locationCallback)
        requestingLocationUpdates.set(false)
    }

    fun onResume() {
        // Clearing the flag first lets startLocationUpdates pass its guard with the unchanged
        // request, and that method then sets the flag back to true.
        if (requestingLocationUpdates.getAndSet(false)) {
            startLocationUpdates()
        }
    }

    fun onPause() {
        // The flag stays set, so onResume registers again.
        fusedLocationClient.removeLocationUpdates(locationCallback)
    }

    /**
     * Cancels a pending location timeout; location updates are left running.
     */
    fun removeCallbacks() {
        locationTimeoutHandler.removeCallbacks(onLocationTimeout)
    }
}
