/*
 * Holds two map UI flags as LiveData: vehicle catching and satellite view, both starting true.
 * Observers read the read-only views, and the named methods flip the flags on the main thread.
 */
package nz.co.norronia.driver.android.map

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class MapViewModel : ViewModel() {
    private val catchVehicles: MutableLiveData<Boolean> = MutableLiveData(true)
    val catching: LiveData<Boolean>
        get() = catchVehicles

    fun catching() {
        catchVehicles.value = true
    }

    fun releasing() {
        catchVehicles.value = false
    }

    private val satelliteMap: MutableLiveData<Boolean> = MutableLiveData(true)
    fun getSatelliteMap(): LiveData<Boolean> = satelliteMap

    fun satellite() {
        satelliteMap.value = true
    }

    fun normalMap() {
        satelliteMap.value = false
    }

    fun refresh() {
        // Assigning the same value still notifies active observers, because LiveData does not
        // compare values. Views therefore re-apply both flags.
        catchVehicles.value = catchVehicles.value
        satelliteMap.value = satelliteMap.value
    }
}
