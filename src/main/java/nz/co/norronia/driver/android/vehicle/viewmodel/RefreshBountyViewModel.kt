/*
 * Refreshes one vehicle or one bounty over the network and mirrors the outcome into Realm. Both
 * refresh calls enqueue the same kind of Callback carrying the registration. Status events and
 * fetched bounties come back through the two override handlers, which receive a resourceIdentifier
 * that removeBounty treats as a registration. A not-found status deletes the stored bounty, and a
 * fetched Bounty is stamped, stored, then published through bounty.
 */
package nz.co.norronia.driver.android.vehicle.viewmodel

import android.content.Context
import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import io.realm.Realm

import java.util.Date

import nz.co.norronia.driver.android.map.model.Bounty
import nz.co.norronia.driver.android.network.model.FetchedResource
import nz.co.norronia.driver.android.tool.Event
import nz.co.norronia.driver.android.tool.NetworkViewModel
import nz.co.norronia.driver.android.vehicle.service.RefreshBountyService
import nz.co.norronia.driver.android.vehicle.service.RefreshVehicleService

class RefreshBountyViewModel : NetworkViewModel<Bounty>() {

    private val _bounty = MutableLiveData<Event<Bounty>>()
    val bounty: LiveData<Event<Bounty>> get() = _bounty

    /**
     * The request is built only inside network.ifOnline's block, and the callback gets the
     * registration rather than vehicleId, so later handlers key on registration.
     */
    fun refreshVehicle(
        context: Context,
        vehicleId: String,
        registration: String
    ) {
        network.ifOnline(context) {
            api(RefreshVehicleService::class.java)
                .refreshVehicle(vehicleId)
                .enqueue(nz.co.norronia.driver.android.tool.Callback(this, 1, registration))
        }
    }

    fun refreshBounty(
        context: Context,
        bountyId: String,
        registration: String
    ) {
        network.ifOnline(context) {
            api(RefreshBountyService::class.java)
                .refreshBounty(bountyId)
                .enqueue(nz.co.norronia.driver.android.tool.Callback(this, 1, registration))
        }
    }

    /**
     * Every status goes to network first. Only an unhandled event is republished, labelled with
     * the registration and message, and a null from withRegoAndMessage leaves fetchedResource
     * unchanged.
     */
    override fun onResourceFetching(event: Event<FetchedResource>, resourceIdentifier: String?) {
        Log.d("network-vm", "got fetching status ${event.peekContent().name}")
        network.onFetchedResource(event)
        event.getContentIfNotHandled()?.let { resource ->
            resource.withRegoAndMessage(resourceIdentifier, resource.message)?.let {
                fetchedResource.value = Event(it)
            }
            // On a not-found status, the local bounty stored under this registration is removed.
            if (FetchedResource.RESOURCE_NOT_FOUND == resource) {
                removeBounty(resourceIdentifier)
            }
        }
    }

    /**
     * The Realm write is asynchronous, so observers of bounty can receive the value before the
     * transaction has committed.
     */
    override fun onFetchedResource(event: Event<Bounty>, resourceIdentifier: String?) {
        event.getContentIfNotHandled()?.let {
            persistBounty(it)
            _bounty.value = Event(it)
        }
    }

    /**
     * Persists the bounty returned by the server
     */
    private fun persistBounty(bounty: Bounty) {
        // Stamped before the copy so the stored row records when this response arrived.
        bounty.fetchedAt = Date()
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransactionAsync { transactionRealm ->
                transactionRealm.copyToRealmOrUpdate(bounty)
            }
        }
    }

    /**
     * Deletes bounty with the given [registration] from the Realm database
     */
    private fun removeBounty(registration: String?) {
        // A null identifier skips the delete entirely, and otherwise only the first bounty
        // matching the registration is removed.
        registration?.let {
            Realm.getDefaultInstance().use { realm ->
                realm.executeTransactionAsync { transactionRealm ->
                    transactionRealm.where(Bounty::class.java).equalTo(Bounty::registration.name, it).findFirst()?.deleteFromRealm()
                }
            }
        }
    }
}
