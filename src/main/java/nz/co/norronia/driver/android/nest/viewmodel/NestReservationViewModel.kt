/*
 * Reserves or cancels a nest through the network API and publishes the nest the server returns.
 * Both requests run only inside the block passed to getNetwork().ifOnline. Their responses come
 * back through onFetchedResource, which emits the nest as an Event and then writes it to Realm.
 */
package nz.co.norronia.driver.android.nest.viewmodel

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import io.realm.Realm

import nz.co.norronia.driver.android.nest.model.Nest
import nz.co.norronia.driver.android.nest.service.CancelReservedNestService
import nz.co.norronia.driver.android.nest.service.ReserveNestService
import nz.co.norronia.driver.android.tool.Callback
import nz.co.norronia.driver.android.tool.Event
import nz.co.norronia.driver.android.tool.NetworkViewModel

class NestReservationViewModel : NetworkViewModel<Nest>() {

    private val _nest = MutableLiveData<Event<Nest>>()
    val nest: LiveData<Event<Nest>>
        get() = _nest

    fun reserveNest(context: Context, nestId: String) {
        getNetwork().ifOnline(context) {
            api(ReserveNestService::class.java)
                .reserveNest(nestId)
                .enqueue(Callback(this, 1))
        }
    }

    fun cancelReservation(context: Context, nestId: String) {
        getNetwork().ifOnline(context) {
            api(CancelReservedNestService::class.java)
                .cancelReservation(nestId)
                .enqueue(Callback(this, 1))
        }
    }

    override fun onFetchedResource(event: Event<Nest>, resourceIdentifier: String?) {
        _nest.value = event
        persistNest(event.peekContent())
    }

    private fun persistNest(nest: Nest) {
        // The Realm instance is closed by use once the async transaction is scheduled.
        // copyToRealmOrUpdate inserts the nest, or overwrites the stored row with the same primary
        // key.
        Realm.getDefaultInstance().use {
            it.executeTransactionAsync { realm ->
                realm.copyToRealmOrUpdate(nest)
            }
        }
    }
}
