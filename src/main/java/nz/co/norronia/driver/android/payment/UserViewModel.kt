/*
 * Holds the current driver, read from the Realm store when one is saved and otherwise fetched from
 * the server. The Realm instance is opened at construction and closed in onCleared, so
 * loadCurrentUser must not run after clearing.
 */
package nz.co.norronia.driver.android.payment

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.google.android.gms.maps.model.LatLngBounds

import io.realm.Realm

import nz.co.norronia.driver.android.login.model.FlamingoDriver
import nz.co.norronia.driver.android.login.services.GetUserService
import nz.co.norronia.driver.android.network.model.FetchedResource
import nz.co.norronia.driver.android.region.model.Region
import nz.co.norronia.driver.android.tool.Callback
import nz.co.norronia.driver.android.tool.Event
import nz.co.norronia.driver.android.tool.NetworkViewModel

class UserViewModel : NetworkViewModel<FlamingoDriver>() {

    private val realm = Realm.getDefaultInstance()
    private val driver = MutableLiveData<FlamingoDriver>()
    private val chargerRegionToCenter = MutableLiveData<Event<Region>>()
    fun getRegionToCenter(): LiveData<Event<Region>> = chargerRegionToCenter
    val currentUser: LiveData<FlamingoDriver> get() = driver
    fun seeCurrentUser(): FlamingoDriver? = driver.value

    fun loadCurrentUser(context: Context) {
        // findFirst returns null when nothing is stored, and that case triggers a network fetch.
        val storedUser = realm.where(FlamingoDriver::class.java).findFirst()
        when (storedUser) {
            null -> fetchCurrentUser(context)
            else -> {
                // copyFromRealm gives an unmanaged copy, so the LiveData value stays usable apart
                // from the Realm instance.
                driver.value = realm.copyFromRealm(storedUser)
                // Posts the same completed-fetch event on both fetchedResource and network, so
                // observers of either see a finished fetch without any request.
                val event = Event(FetchedResource.FETCHED_AND_STORED_RESOURCE)
                fetchedResource.value = event
                network.onFetchedResource(event)
            }
        }
    }

    fun fetchCurrentUser(context: Context) {
        network.ifOnline(context) {
            api(GetUserService::class.java).getCurrentUser().enqueue(Callback(this))
        }
    }

    override fun onFetchedResource(event: Event<out FlamingoDriver>, resourceIdentifier: String?) {
        // Sets the driver only when contentIfNotHandled yields a value.
        event.contentIfNotHandled?.let { driver.value = it }
    }

    override fun onCleared() {
        realm.close()
        super.onCleared()
    }

    fun isInDriverRegion(area: LatLngBounds): Boolean {
        return true
    }

    companion object {
        private const val MIN_DELTA = 0.25
    }
}
