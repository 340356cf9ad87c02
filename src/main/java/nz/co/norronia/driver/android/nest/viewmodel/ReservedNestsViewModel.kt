/*
 * Loads the driver's reserved nests, preferring the Realm cache, and turns them into a Google Maps
 * directions link. getReservedNests serves the cached RESERVED nests unless the cache is empty or
 * a fetch is forced. Network results arrive in onFetchedResource, which publishes them and
 * replaces the cached set. A Realm instance stays open for the view model's lifetime and is closed
 * in onCleared.
 */
package nz.co.norronia.driver.android.nest.viewmodel

import android.content.Context
import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import io.realm.Realm

import nz.co.norronia.driver.android.nest.model.Nest
import nz.co.norronia.driver.android.nest.model.NestStatus
import nz.co.norronia.driver.android.nest.service.GetReservedNestsService
import nz.co.norronia.driver.android.network.model.FetchedResource
import nz.co.norronia.driver.android.tool.Callback
import nz.co.norronia.driver.android.tool.Event
import nz.co.norronia.driver.android.tool.NetworkViewModel

class ReservedNestsViewModel : NetworkViewModel<List<Nest>>() {

    private val realm = Realm.getDefaultInstance()

    private val _itineraryUrl = MutableLiveData<Event<Pair<String, Boolean>>>()
    val itineraryUrl: LiveData<Event<Pair<String, Boolean>>>
        get() = _itineraryUrl

    private val _reservedNests = MutableLiveData<List<Nest>>()
    val reservedNests: LiveData<List<Nest>>
        get() = _reservedNests

    fun getReservedNests(context: Context, forceFetch: Boolean = false) {
        val nestsCached = realm.where(Nest::class.java)
            .equalTo("status", NestStatus.RESERVED.name)
            .findAll()
        // Makes detached copies, so the list stays usable after the Realm data changes or the
        // instance is closed.
        val reservedNestsCached = realm.copyFromRealm(nestsCached)

        if (forceFetch || nestsCached.isEmpty()) {
            getNetwork().ifOnline(context) {
                api(GetReservedNestsService::class.java)
                    .getReservedNests()
                    .enqueue(Callback(this))
            }
        } else {
            Log.d("bg-reserved-nests-vm", "Found ${nestsCached.size} reserved nests in DB")
            _reservedNests.value = reservedNestsCached
            // A cache hit sets fetchedResource itself, since no network callback will run to set
            // it.
            fetchedResource.value = Event(FetchedResource.FETCHED_AND_STORED_RESOURCE)
        }
    }

    override fun onFetchedResource(event: Event<List<Nest>>, resourceIdentifier: String?) {
        event.getContentIfNotHandled()?.let {
            _reservedNests.value = it
            persistNests(it)
        }
    }

    fun buildItinerary() {
        if (_reservedNests.value.isNullOrEmpty()) return

        val maxWaypoints = 10
        // The last nest is the destination and the others, in list order, become waypoints joined
        // by "|". For nests A, B, C the link ends at C with waypoints A|B. The Boolean is true
        // only for 10 nests or fewer, which is at most nine waypoints.
        _itineraryUrl.value = Event(("https://www.google.com/maps/dir/?api=1&destination=" +
                "${_reservedNests.value?.last()?.latitude},${_reservedNests.value?.last()?.longitude}&waypoints=" +
                _reservedNests.value?.dropLast(1)?.joinToString(separator = "|") {
                    "${it.latitude},${it.longitude}"
                })  to ((_reservedNests.value?.size ?: 0) < maxWaypoints + 1))
    }

    private fun persistNests(nests: List<Nest>) {
        Realm.getDefaultInstance().use {
            it.executeTransactionAsync {
                // Deleting every RESERVED row before writing, inside one transaction, removes
                // nests the server no longer lists as reserved.
                it.where(Nest::class.java).equalTo("status", NestStatus.RESERVED.name).findAll().deleteAllFromRealm()
                it.copyToRealmOrUpdate(nests)
            }
        }
    }

    override fun onCleared() {
        realm.close()
        super.onCleared()
    }
}
