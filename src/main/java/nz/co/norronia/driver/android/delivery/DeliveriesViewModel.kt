/*
 * Loads the driver's delivery list and exposes it as LiveData of Event-wrapped lists.
 * fetchDeliveries starts the request, and the result comes back through the onFetchedResource
 * override. That override writes it into mutableDeliveries, which observers read through
 * deliveries.
 */
package nz.co.norronia.driver.android.delivery

import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import nz.co.norronia.driver.android.delivery.model.Delivery
import nz.co.norronia.driver.android.tool.Callback
import nz.co.norronia.driver.android.tool.Event
import nz.co.norronia.driver.android.tool.NetworkViewModel

class DeliveriesViewModel : NetworkViewModel<List<Delivery>>() {

    private val mutableDeliveries = MutableLiveData<Event<List<Delivery>>>()
    internal val deliveries: LiveData<Event<List<Delivery>>> get() = mutableDeliveries

    fun fetchDeliveries(context: Context) {
        Log.d(TAG, "getting deliveries from its id")
        // The request is made only inside the block passed to ifOnline, and the Callback is built
        // around this view model.
        network.ifOnline(context) {
            api(GetDeliveriesService::class.java)
                .getDeliveries()
                .enqueue(Callback(this))
        }
    }

    override fun onFetchedResource(
        event: Event<List<Delivery>>,
        resourceIdentifier: String?
    ) {
        Log.d(TAG, "received deliveries")
        // Assigning value requires the main thread, unlike postValue.
        mutableDeliveries.value = event
    }

    companion object {
        private const val TAG = ""
    }

}
