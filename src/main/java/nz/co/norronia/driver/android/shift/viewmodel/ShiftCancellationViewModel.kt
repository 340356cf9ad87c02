/*
 * Cancels a shift over the network and publishes the outcome to observers. cancelShift sends the
 * DELETE only inside network.ifOnline and hands this view model to Callback. onFetchedResource,
 * the NetworkViewModel hook this class overrides, stores each Event it receives in
 * cancelledShiftData, which is exposed read-only as cancelledShift.
 */
package nz.co.norronia.driver.android.shift.viewmodel

import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import nz.co.norronia.driver.android.shift.model.Shift
import nz.co.norronia.driver.android.shift.service.ShiftCancellationService
import nz.co.norronia.driver.android.tool.Callback
import nz.co.norronia.driver.android.tool.Event
import nz.co.norronia.driver.android.tool.NetworkViewModel

class ShiftCancellationViewModel : NetworkViewModel<Shift>() {
    private val cancelledShiftData = MutableLiveData<Event<Shift>>()

    internal val cancelledShift: LiveData<Event<Shift>>
        get() = cancelledShiftData

    fun cancelShift(context: Context, shiftId: String) {
        Log.d(TAG, "cancelling shift with its id")
        network.ifOnline(context) {
            api(ShiftCancellationService::class.java)
                .cancelShift(shiftId)
                .enqueue(Callback(this))
        }
    }

    override fun onFetchedResource(event: Event<Shift>, resourceIdentifier: String?) {
        Log.d(TAG, "received cancelled shift")
        // Setting value must run on the main thread, and the Event wrapper lets observers take its
        // content only once.
        cancelledShiftData.value = event
    }

    companion object {
        private const val TAG = "bg-shift"
    }
}
