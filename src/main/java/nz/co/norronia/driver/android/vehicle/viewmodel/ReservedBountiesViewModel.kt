/*
 * Loads reserved bounties from the server, keeps a Realm snapshot of them, and turns the list into
 * a Google Maps directions link. onFetchedResource publishes the list and replaces all stored
 * RESERVED bounties with it. When a status event reports SERVER_UNAVAILABLE, the stored RESERVED
 * bounties are read back through the realm field instead. buildItinerary uses whatever
 * reservedBounties currently holds, so it has effect only after one of those paths has published.
 */
package nz.co.norronia.driver.android.vehicle.viewmodel

import android.content.Context
import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import io.realm.Realm
import io.realm.Sort

import java.util.ArrayList
import java.util.Date

import nz.co.norronia.driver.android.map.model.Bounty
import nz.co.norronia.driver.android.map.model.BountyStatus
import nz.co.norronia.driver.android.network.model.FetchedResource
import nz.co.norronia.driver.android.tool.Event
import nz.co.norronia.driver.android.tool.NetworkViewModel
import nz.co.norronia.driver.android.vehicle.service.GetReservedBountiesService

class ReservedBountiesViewModel : NetworkViewModel<List<Bounty>>() {

    /**
     * Kept open for the view model's lifetime for offline reads and closed in onCleared.
     */
    private val realm: Realm = Realm.getDefaultInstance()

    /**
     * Holds a pair of the directions URL and a flag that is true only for at most ten bounties.
     */
    private val _itineraryUrl = MutableLiveData<Event<Pair<String, Boolean>>>()
    private val _reservedBounties = MutableLiveData<Event<List<Bounty>>>()
    val itineraryUrl: LiveData<Event<Pair<String, Boolean>>> get() = _itineraryUrl
    val reservedBounties: LiveData<Event<List<Bounty>>> get() = _reservedBounties

    fun getReservedBounties(context: Context) {
        network.ifOnline(context) {
            api(GetReservedBountiesService::class.java)
                .getReservedBounties()
                .enqueue(nz.co.norronia.driver.android.tool.Callback(this, 1))
        }
    }

    private fun usePersistedBounties() {
        if (!realm.isClosed) {
            // The ascending sort by registration makes the highest registration last, which is the
            // one buildItinerary uses as its destination.
            val persisted: List<Bounty>? = realm
                .where(Bounty::class.java)
                .equalTo(Bounty::status.name, BountyStatus.RESERVED.name)
                .sort(Bounty::registration.name, Sort.ASCENDING)
                .findAll()

            Log.d("bg-reserved-bounties-vm", "Found ${persisted?.size} bounties in DB")
            persisted?.let {
                // copyFromRealm detaches the results, so the published list does not depend on
                // this realm staying open.
                realm.copyFromRealm(it)?.let { bounties ->
                    _reservedBounties.value = Event(bounties)
                }
            }
        }
    }

    fun buildItinerary() {
        val bounties = this.reservedBounties.value?.peekContent()
        if (bounties.isNullOrEmpty()) {
            return
        }

        // The last bounty is the destination. For example, with bounties A, B, C the URL ends with
        // C's latitude,longitude after destination= and A|B as coordinate pairs after waypoints=.
        val base = "https://www.google.com/maps/dir/?api=1&destination=${bounties.last().latitude},${bounties.last().longitude}&waypoints="

        // Every bounty except the destination becomes a waypoint
        val waypoints = bounties.dropLast(1).joinToString("|") {
            "${it.latitude},${it.longitude}"
        }

        // For 3 bounties the flag is true, and from 11 bounties upward it is false.
        _itineraryUrl.value = Event(Pair("$base$waypoints", (bounties.size < 11)))
    }

    override fun onFetchedResource(event: Event<List<Bounty>>, resourceIdentifier: String?) {
        // The incoming event object itself is republished, and peekContent reads it without
        // consuming it.
        _reservedBounties.value = event
        persistBounties(event.peekContent())
    }

    override fun onResourceFetching(event: Event<FetchedResource>, resourceIdentifier: String?) {
        super.onResourceFetching(event, resourceIdentifier)
        // Only SERVER_UNAVAILABLE falls back to stored data, while other statuses are handled just
        // by the base class.
        if (FetchedResource.SERVER_UNAVAILABLE == event.peekContent()) {
            usePersistedBounties()
        }
    }

    private fun persistBounties(bounties: List<Bounty>) {
        val bountiesToPersist: ArrayList<Bounty> = ArrayList()

        // Each bounty is stamped in place, because also returns the same object.
        bounties.forEach { bountiesToPersist.add(it.also { it.fetchedAt = Date() }) }

        // An empty response leaves the stored bounties untouched rather than clearing them.
        if (bountiesToPersist.isNotEmpty()) {
            Realm.getDefaultInstance().use { realm ->
                realm.executeTransactionAsync { transactionRealm ->
                    transactionRealm.where(Bounty::class.java).equalTo(Bounty::status.name, BountyStatus.RESERVED.name).findAll().deleteAllFromRealm()
                    // Deleting first in the same transaction drops reserved bounties that are
                    // missing from the new list, and copyToRealmOrUpdate then inserts or
                    // overwrites the rest.
                    transactionRealm.copyToRealmOrUpdate(bountiesToPersist)
                }
            }
        }
    }

    override fun onCleared() {
        // After this, usePersistedBounties sees isClosed and does nothing.
        realm.close()
        super.onCleared()
    }
}
