/*
 * Fetches the current VehicleStatus with a GET and relays the returned event to observers of
 * vehicleStatus. Each call runs inside network.ifOnline and enqueues a new, independent request,
 * and every response overwrites the LiveData value, so the answer that arrives last is the one
 * observers keep.
 */
package nz.co.norronia.driver.android.vehicleman.viewmodel

import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import nz.co.norronia.driver.android.tool.Callback
import nz.co.norronia.driver.android.tool.Event
import nz.co.norronia.driver.android.tool.NetworkViewModel
import nz.co.norronia.driver.android.vehicleman.model.VehicleStatus
import nz.co.norronia.driver.android.vehicleman.service.GetVehicleStatusService

class VehicleStatusViewModel : NetworkViewModel<VehicleStatus>() {

    private val vehicleStatusData = MutableLiveData<Event<VehicleStatus>>()
    internal val vehicleStatus: LiveData<Event<VehicleStatus>>
        get() = vehicleStatusData

    fun getVehicleStatus(context: Context) {
        Log.d(TAG, "getting vehicleStatus from its id")
        network.ifOnline(context) {
            api(GetVehicleStatusService::class.java)
                .getVehicleStatus()
                .enqueue(Callback(this))
        }
    }

    override fun onFetchedResource(event: Event<VehicleStatus>, resourceIdentifier: String?) {
        Log.d(TAG, "received vehicleStatus")
        // The event is passed on unchanged; setting value, unlike postValue, must happen on the
        // main thread.
        vehicleStatusData.value = event
    }

    companion object {
        private const val TAG = "ux-vehicle-vm"
    }

}
