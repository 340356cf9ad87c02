/*
 * Reserves a bounty over the network and keeps the local Realm copy in step with the outcome.
 * reserveBounty enqueues the request only when network reports online, passing the registration to
 * callback, and the handlers below treat resourceIdentifier as that registration. A returned
 * Bounty gets a fresh fetchedAt, is saved and is published through reservedBounty, unless
 * currentDriver is set and the reservation belongs to someone else. A RESOURCE_NOT_FOUND status
 * deletes the stored bounty with that registration.
 */
package nz.co.norronia.driver.android.vehicle.viewmodel

import android.content.Context
import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import io.realm.Realm

import java.util.Date

import nz.co.norronia.driver.android.login.model.FlamingoDriver
import nz.co.norronia.driver.android.map.model.Bounty
import nz.co.norronia.driver.android.network.model.FetchedResource
import nz.co.norronia.driver.android.tool.Event
import nz.co.norronia.driver.android.tool.NetworkViewModel
import nz.co.norronia.driver.android.vehicle.service.ReserveBountyService

class BountyReservationViewModel : NetworkViewModel<Bounty>() {

    private val mutableReservedBounty = MutableLiveData<Event<Bounty>>()
    /**
     * When null, no ownership check is made and every fetched bounty is accepted; setting it
     * filters out bounties whose reservedBy differs from its id.
     */
    internal var currentDriver: FlamingoDriver? = null

    val reservedBounty: LiveData<Event<Bounty>>
        get() = mutableReservedBounty

    fun reserveBounty(context: Context, bountyId: String, registration: String) {
        network.ifOnline(context) {
            api(ReserveBountyService::class.java).reserveBounty(bountyId).enqueue(callback(registration))
        }
    }

    /**
     * The event is first forwarded to network, then consumed through contentIfNotHandled; when
     * that yields null, nothing is republished and no removal happens.
     */
    override fun onResourceFetching(event: Event<out FetchedResource>, resourceIdentifier: String?) {
        Log.d("network-vm", "got fetching status ${event.peekContent().name}")
        network.onFetchedResource(event)
        val content = event.contentIfNotHandled
        // withRegoAndMessage may yield null, in which case fetchedResource keeps its previous
        // value.
        content?.let { resource -> resource.withRegoAndMessage(resourceIdentifier, resource.message)?.let { fetchedResource.value = Event(it) } }
        // Compared against the consumed content, not the peeked value, so a status already handled
        // elsewhere does not trigger another delete.
        if(FetchedResource.RESOURCE_NOT_FOUND == content) removeBounty(resourceIdentifier)
    }

    override fun onFetchedResource(event: Event<out Bounty>, resourceIdentifier: String?) {
        event.contentIfNotHandled?.let { bounty ->
            // Ignore bounties reserved by another driver
            currentDriver?.let {  if(bounty.reservedBy != it.id) { return } }
            persistBounty(bounty)
            mutableReservedBounty.value = Event(bounty)
        }
    }

    /**
     * Stamps fetchedAt on the same object that is then published; copyToRealmOrUpdate inserts the
     * row or overwrites the one with the same primary key.
     */
    private fun persistBounty(bounty: Bounty) {
        bounty.fetchedAt = Date()
        // use closes this Realm instance when the block ends, while the async transaction does its
        // write on a background thread.
        Realm.getDefaultInstance().use {
            it.executeTransactionAsync { realm -> realm.copyToRealmOrUpdate(bounty) }
        }
    }

    /**
     * A null registration does nothing; otherwise only the first Bounty whose registration field
     * matches is deleted, and no match is a no-op.
     */
    private fun removeBounty(bountyRego: String?) {
        bountyRego?.let {
            Realm.getDefaultInstance().use {
                it.executeTransactionAsync { realm -> realm
                        .where(Bounty::class.java)
                        .equalTo("registration", bountyRego)
                        .findFirst()?.deleteFromRealm()
                }
            }
        }
    }

}
