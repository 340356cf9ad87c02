/*
 * Fetches the latest parking photo for a bounty and exposes it as an Event through parkingPhoto.
 * getLastPhoto sends the request only when network reports online, and the resulting ParkingPhoto
 * arrives in onFetchedResource, which hands the event to observers unchanged without caching it
 * anywhere.
 */
package nz.co.norronia.driver.android.vehicle.viewmodel

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import nz.co.norronia.driver.android.tool.Event
import nz.co.norronia.driver.android.tool.NetworkViewModel
import nz.co.norronia.driver.android.vehicle.ParkingPhoto
import nz.co.norronia.driver.android.vehicle.service.GetBountyParkingPhotoService

class ParkingPhotoViewModel : NetworkViewModel<ParkingPhoto>() {

    private val mutableParkingPhoto = MutableLiveData<Event<ParkingPhoto>>()

    val parkingPhoto: LiveData<Event<ParkingPhoto>>
        get() = mutableParkingPhoto

    fun getLastPhoto(context: Context, bountyId: String) {
        network.ifOnline(context) {
            api(GetBountyParkingPhotoService::class.java).getLastPhoto(bountyId).enqueue(callback())
        }
    }

    override fun onFetchedResource(event: Event<out ParkingPhoto>, resourceIdentifier: String?) {
        mutableParkingPhoto.value = event
    }

}
