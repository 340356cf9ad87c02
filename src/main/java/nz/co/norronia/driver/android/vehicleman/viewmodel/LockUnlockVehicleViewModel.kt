/*
 * Sends lock or unlock requests and republishes whatever VehicleStatus event comes back. Both
 * requests feed one LiveData, so an observer of vehicle cannot tell from the event alone which
 * action produced it, and the last response to arrive replaces the value. Each request runs inside
 * network.ifOnline, and neither method takes a vehicle identifier.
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
import nz.co.norronia.driver.android.vehicleman.service.LockVehicleService
import nz.co.norronia.driver.android.vehicleman.service.UnlockVehicleService

class LockUnlockVehicleViewModel : NetworkViewModel<VehicleStatus>() {

    private val vehicleData = MutableLiveData<Event<VehicleStatus>>()
    internal val vehicle: LiveData<Event<VehicleStatus>>
        get() = vehicleData

    /**
     * Takes only a Context for the network check; the request carries no body or path argument.
     */
    fun lockVehicle(context: Context) {
        Log.d(TAG, "getting vehicle from its id")
        network.ifOnline(context) {
            api(LockVehicleService::class.java)
                .lockVehicle()
                .enqueue(Callback(this))
        }
    }

    /**
     * Mirrors lockVehicle except for the endpoint; a lock and an unlock enqueued back to back may
     * answer in either order.
     */
    fun unlockVehicle(context: Context) {
        Log.d(TAG, "getting vehicle from its id")
        network.ifOnline(context) {
            api(UnlockVehicleService::class.java)
                .unlockVehicle()
                .enqueue(Callback(this))
        }
    }

    override fun onFetchedResource(event: Event<VehicleStatus>, resourceIdentifier: String?) {
        Log.d(TAG, "received vehicle")
        // The incoming Event is forwarded unchanged, without reading its content, so observers
        // decide whether it has been handled.
        vehicleData.value = event
    }

    companion object {
        /**
         * This is the same string as the TAG in VehicleStatusViewModel, so one log filter shows
         * both.
         */
        private const val TAG = "ux-vehicle-vm"
    }

}
