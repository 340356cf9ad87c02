/*
 * Requests a bicycling route from the Google Directions API and hands each non-null result to
 * observers as an Event. getDirs builds a new GeoApiContext on every call, sets its host through
 * reflection, and registers this view model as the async callback. The answer then arrives in
 * onResult or onFailure. A top-level extension turns map coordinates into the Directions client's
 * own LatLng type.
 */
package nz.co.norronia.driver.android.directions

import android.content.Context
import android.os.Build
import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.google.maps.DirectionsApi
import com.google.maps.GeoApiContext
import com.google.maps.PendingResult
import com.google.maps.model.DirectionsResult
import com.google.maps.model.LatLng
import com.google.maps.model.TravelMode

import nz.co.norronia.driver.android.BuildConfig
import nz.co.norronia.driver.android.R
import nz.co.norronia.driver.android.analytics.Analytics
import nz.co.norronia.driver.android.analytics.AnalyticsEvent
import nz.co.norronia.driver.android.tool.Event

class DirectionsViewModel : ViewModel(), PendingResult.Callback<DirectionsResult> {

    private val mutableDirections = MutableLiveData<Event<DirectionsResult>>()
    internal val directions: LiveData<Event<DirectionsResult>>
        get() = mutableDirections

    fun getDirs(context: Context, origin: LatLng, via: LatLng? = null, destination: LatLng) {
        // Below Android O no request is made; only an analytics event is logged, and observers
        // receive nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Analytics(context).logEvent(AnalyticsEvent.DIRECTIONS_NOT_AVAILABLE)
            return
        }
        Log.d(TAG, "Searching bicycle itinerary from $origin to $destination")
        GeoApiContext.Builder()
                .apiKey(context.getString(R.string.google_maps_key))
                // The Directions host is a setting; the builder's baseUrlOverride is package-private.
                .also { GeoApiContext.Builder::class.java.getDeclaredMethod("baseUrlOverride", String::class.java)
                        .apply { isAccessible = true }.invoke(it, BuildConfig.DIRECTIONS_BASE_URL) }
                .build().let { context ->
                    DirectionsApi.newRequest(context)
                            .mode(TravelMode.BICYCLING)
                            .origin(origin)
                            .destination(destination).let {
                                // A waypoint is added only when via is given; otherwise the route
                                // goes straight from origin to destination.
                                if (via != null)
                                    it.waypoints(via)
                                else
                                    it
                            }
                            .setCallback(this)
                }
    }

    override fun onFailure(e: Throwable?) {
        Log.d(TAG, "DirectionsViewModel with error ${e?.javaClass?.name} : ${e?.message}")
    }

    override fun onResult(result: DirectionsResult?) {
        Log.d(TAG, "Found a journey with ${(result?.routes?.size ?: 0)} routes")
        result?.routes?.firstOrNull()?.summary?.let {
            Log.d(TAG, it)
        }
        // postValue can be called from any thread. A null result posts nothing, and onFailure also
        // leaves observers unchanged.
        result?.let { mutableDirections.postValue(Event(it)) }
    }

    companion object {
        private const val TAG = "ux-journey-planner"
    }
}

/**
 * Copies latitude and longitude into the Directions client's LatLng so map positions can be passed
 * to getDirs.
 */
fun com.google.android.gms.maps.model.LatLng.toDirectionsLatLng() = com.google.maps.model.LatLng(latitude, longitude)
