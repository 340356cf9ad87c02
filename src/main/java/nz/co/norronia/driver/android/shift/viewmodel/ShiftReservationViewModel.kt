package nz.co.norronia.driver.android.shift.viewmodel

import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import nz.co.norronia.driver.android.shift.model.Shift
import nz.co.norronia.driver.android.shift.model.ShiftReservation
import nz.co.norronia.driver.android.shift.service.ShiftReservationService
import nz.co.norronia.driver.android.tool.Callback
import nz.co.norronia.driver.android.tool.Event
import nz.co.norronia.driver.android.tool.NetworkViewModel

/**
 * The purpose of this ViewModel is to fire the network requests required to reserve shifts. Can
 * observe the shift changes by subscribing to this [LiveData] object.
 */
class ShiftReservationViewModel : NetworkViewModel<Shift>() {
    private val reservedShiftData = MutableLiveData<Event<Shift>>()

    /**
     * Observers receive the Event wrapper so each reservation result can be consumed once.
     */
    internal val reservedShift:LiveData<Event<Shift>>
    get() = reservedShiftData

    override fun onFetchedResource(event: Event<Shift>, resourceIdentifier: String?) {
        Log.d(TAG, "Received reserved shift")
        // Sets value, so this must run on the main thread.
        reservedShiftData.value = event
    }

    /**
     * A shift schedule id recurs on different dates, so both are sent to identify the reservation.
     */
    fun reserveShift(context: Context, shiftScheduleId: String, shiftDate: String) {
        Log.d(TAG, "Reserving shift $shiftScheduleId on $shiftDate")
        network.ifOnline(context) {
            api(ShiftReservationService::class.java)
                .reserveShift(ShiftReservation(shiftScheduleId, shiftDate))
                .enqueue(Callback(this))
        }
    }

    companion object {
        private const val TAG = "bg-shift"
    }

}
