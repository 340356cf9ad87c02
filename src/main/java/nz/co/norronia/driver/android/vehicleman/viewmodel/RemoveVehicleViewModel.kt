/*
 * Asks the server to delete the vehicle with a DELETE on the scooter path and forwards the
 * returned event to observers of removedVehicle. Before each request it clears the message on the
 * shared FETCHED_AND_STORED_RESOURCE value, which is held outside this view model. Unlike adding a
 * vehicle, removal does not touch Realm here.
 */
package nz.co.norronia.driver.android.vehicleman.viewmodel

import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import nz.co.norronia.driver.android.network.model.FetchedResource
import nz.co.norronia.driver.android.tool.Callback
import nz.co.norronia.driver.android.tool.Event
import nz.co.norronia.driver.android.tool.NetworkViewModel
import nz.co.norronia.driver.android.vehicleman.model.VehicleStatus
import nz.co.norronia.driver.android.vehicleman.service.RemoveVehicleService

class RemoveVehicleViewModel : NetworkViewModel<VehicleStatus>() {

    /**
     * Private mutable source; removedVehicle exposes it read-only, and internal limits it to the
     * module.
     */
    private val vehicleData = MutableLiveData<Event<VehicleStatus>>()
    internal val removedVehicle: LiveData<Event<VehicleStatus>>
        get() = vehicleData

    fun removeVehicle(context: Context) {
        Log.d("bg-vehicle", "removing vehicle from the driver")
        network.ifOnline(context) {
            // The success value is shared: drop the message an earlier nest release left on it.
            FetchedResource.FETCHED_AND_STORED_RESOURCE.message = null
            // The clear sits in the same block as the request and ahead of enqueue, so it is done
            // before this request can produce a response.
            api(RemoveVehicleService::class.java)
                .removeVehicle()
                .enqueue(Callback(this))
        }
    }

    override fun onFetchedResource(event: Event<VehicleStatus>, resourceIdentifier: String?) {
        Log.d("bg-vehicle", "received removed vehicle")
        // Forwarded without consuming its content; setting value must happen on the main thread.
        vehicleData.value = event
    }

}
