/*
 * Fetches bounty history and exposes it whole or grouped by payment month. getHistoricBounties
 * enqueues the request only when online, and the Callback reports back through onFetchedResource.
 * That method publishes the event to the shared bounties LiveData and saves the list to Realm.
 * monthlyBounties and getMonthBounties both derive from that LiveData, filing unpaid bounties
 * under BountyMonth.notPaid.
 */
package nz.co.norronia.driver.android.ride

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import io.realm.Realm
import java.util.Date
import nz.co.norronia.driver.android.map.model.Bounty
import nz.co.norronia.driver.android.tool.Callback
import nz.co.norronia.driver.android.tool.Event
import nz.co.norronia.driver.android.tool.NetworkViewModel
import nz.co.norronia.driver.android.vehicle.service.GetBountiesHistoryService

class BountiesHistoryViewModel : NetworkViewModel<List<Bounty>>() {

  private val bounties = MutableLiveData<Event<List<Bounty>>>()

  val historicBounties: LiveData<Event<List<Bounty>>> get() = bounties
  /**
   * The getter builds a new mapped LiveData on every read.
   */
  val monthlyBounties: LiveData<Map<BountyMonth, List<Bounty>>> get() = Transformations.map(bounties, ::splitByMonth)
  /**
   * Emits null while the event is null; otherwise keeps only bounties whose paid month, or
   * notPaid, equals month.
   */
  fun getMonthBounties(month: BountyMonth): LiveData<List<Bounty>?> = Transformations.map(bounties) {
    it?.peekContent()?.filter { bounty ->
      val relevantMonth = bounty.paidAt?.let { date ->
        BountyMonth.createFrom(date)
      } ?: BountyMonth.notPaid

      return@filter relevantMonth == month
    } }


  private fun splitByMonth(event: Event<List<Bounty>>?): Map<BountyMonth, List<Bounty>> {
    val bounties = event?.peekContent()
    val bountiesByMonth: MutableMap<BountyMonth, MutableList<Bounty>> = mutableMapOf()

    bounties?.forEach {
      when (val date = it.paidAt) {
        null -> bountiesByMonth.addItem(BountyMonth.notPaid, it)
        else -> bountiesByMonth.addItem(BountyMonth.createFrom(date), it)
      }
    }

    return bountiesByMonth
  }

  private fun MutableMap<BountyMonth, MutableList<Bounty>>.addItem(key: BountyMonth, bounty: Bounty) {
    // Creates the list on first use of a key, so, since mutableMapOf keeps insertion order, months
    // appear in the order first seen.
    if (this[key] == null) this[key] = mutableListOf()

    this[key]?.add(bounty)
  }

  fun getHistoricBounties(context: Context) {
    network.ifOnline(context) {
      api(GetBountiesHistoryService::class.java).getBountiesHistory().enqueue(Callback(this@BountiesHistoryViewModel, 1))
    }
  }

  override fun onFetchedResource(event: Event<List<Bounty>>, resourceIdentifier: String?) {
    bounties.value = event
    persist(event.peekContent())
  }

  private fun persist(bounties: List<Bounty>) {
    val timestampedBounties = bounties.map {
      // apply changes each bounty in place, so the objects already published to bounties also get
      // fetchedAt.
      it.apply {
        fetchedAt = Date()
      }
    }

    // An empty list writes nothing to Realm.
    if (bounties.isNotEmpty()) Realm.getDefaultInstance().use {
      it.executeTransactionAsync { realm ->
        realm.copyToRealmOrUpdate(timestampedBounties)
      }
    }
  }

}
