/*
 * Fetches the free-floating vehicle feed for a city and exposes it as LiveData events. A request
 * is skipped while the held feed is still fresh. fetchVehiclesStatus acts only when the device is
 * online and a city name exists. It hands this view model to a Callback, and onFetchedResource
 * stores the returned event, which later staleness checks read.
 */
package nz.co.norronia.driver.android.gbfs

import android.content.Context
import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import java.util.Date
import java.util.Locale

import nz.co.norronia.driver.android.delivery.model.City
import nz.co.norronia.driver.android.gbfs.model.VehiclesStatus
import nz.co.norronia.driver.android.network.ScootersRetrofitServiceFactory
import nz.co.norronia.driver.android.tool.Callback
import nz.co.norronia.driver.android.tool.Event
import nz.co.norronia.driver.android.tool.NetworkViewModel

class AvailableVehiclesViewModel : NetworkViewModel<VehiclesStatus>() {

    private val mutableVehiclesStatus = MutableLiveData<Event<VehiclesStatus>>()
    internal val vehiclesStatus: LiveData<Event<VehiclesStatus>>
        get() = mutableVehiclesStatus

    fun fetchVehiclesStatus(context: Context, city: City?) {
        network.ifOnline (
                context,
                isOnline = {
                    if (isVehiclesStatusStale())
                        city?.name?.let {
                            // Locale.US keeps the lowercased path segment the same whatever the
                            // device's locale.
                            val cityName = it.toLowerCase(Locale.US)
                            Log.d(TAG, "fetching available vehicles for $cityName")
                            ScootersRetrofitServiceFactory()
                                    .createService(GetVehiclesService::class.java)
                                    .getAvailableVehicles(cityName)
                                    .enqueue(Callback<VehiclesStatus>(this@AvailableVehiclesViewModel))
                        }
                }
        )
    }

    // Stale once the feed's time-to-live has elapsed since its last update
    private fun isVehiclesStatusStale(): Boolean =
            mutableVehiclesStatus.value?.peekContent().let {
                // Times are in epoch seconds. With lastUpdated 1000 and timeToLive 90, the feed is
                // stale at 1091 (91 > 90) but not at 1090. With no stored feed, it always counts
                // as stale.
                it == null || Date().time / 1000 - it.lastUpdated > it.timeToLive
            }

    override fun onFetchedResource(event: Event<VehiclesStatus>, resourceIdentifier: String?) {
        Log.d(TAG, "received vehiclesStatus")
        // Assigning value directly, unlike postValue, must happen on the main thread.
        mutableVehiclesStatus.value = event
    }

    companion object {
        private const val TAG = "bg-vehicle-status"
    }
}
