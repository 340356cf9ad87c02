/*
 * Loads the captured bounties when online, publishes them through capturedBounties and caches them
 * in Realm. The callback from getCapturedBounties delivers to onFetchedResource, which pushes the
 * event to observers before persisting the same list.
 */
package nz.co.norronia.driver.android.vehicle.viewmodel

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import io.realm.Realm

import java.util.ArrayList
import java.util.Date

import nz.co.norronia.driver.android.map.model.Bounty
import nz.co.norronia.driver.android.tool.Event
import nz.co.norronia.driver.android.tool.NetworkViewModel
import nz.co.norronia.driver.android.vehicle.service.GetCapturedBountiesService

class CapturedBountiesViewModel : NetworkViewModel<List<Bounty>>() {

    private val mutableCapturedBounties = MutableLiveData<Event<List<Bounty>>>()

    val capturedBounties: LiveData<Event<List<Bounty>>>
        get() = mutableCapturedBounties

    fun getCapturedBounties(context: Context) {
        network.ifOnline(context) {
            api(GetCapturedBountiesService::class.java).getCapturedBounties().enqueue(callback())
        }
    }

    /**
     * The event is republished as is, keeping its handled state; peekContent reads the list
     * without consuming it, so persisting does not take it away from observers.
     */
    override fun onFetchedResource(event: Event<out List<Bounty>>, resourceIdentifier: String?) {
        mutableCapturedBounties.value = event
        persistBounties(event.peekContent())
    }

    /**
     * Each bounty is stamped in place, so the list held by the published event sees the new
     * fetchedAt too; an empty list skips opening Realm at all.
     */
    private fun persistBounties(bounties: List<Bounty>) {
        val bountiesToPersist = ArrayList<Bounty>()
        bounties.forEach {
            it.fetchedAt = Date()
            bountiesToPersist.add(it)
        }
        if (bountiesToPersist.isNotEmpty()) {
            Realm.getDefaultInstance().use {
                it.executeTransactionAsync { realm -> realm.copyToRealmOrUpdate(bountiesToPersist) }
            }
        }
    }
}
