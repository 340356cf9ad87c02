/*
 * Keeps the map's bounties in sync between the server and a local Realm cache. loadBounties turns
 * camera bounds into a padded GeoQuery and sends a request only when the last query is outdated
 * and bounties are shown. Responses replace every stored Bounty, and a live Realm query over
 * available, reserved and unavailable bounties feeds visibleBounties while showBounties is in
 * effect. The Realm instance and trace opened here end in onCleared.
 */
package nz.co.norronia.driver.android.map

import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.maps.model.LatLngBounds
import com.google.firebase.perf.FirebasePerformance
import io.realm.Realm
import io.realm.kotlin.oneOf
import java.util.Date
import java.util.concurrent.TimeUnit
import nz.co.norronia.driver.android.map.model.Bounty
import nz.co.norronia.driver.android.map.model.BountyStatus
import nz.co.norronia.driver.android.map.service.GetBountiesService
import nz.co.norronia.driver.android.network.model.FetchedResource
import nz.co.norronia.driver.android.tool.Callback
import nz.co.norronia.driver.android.tool.Event
import nz.co.norronia.driver.android.tool.NetworkViewModel
import nz.co.norronia.driver.android.tool.asLiveData

class BountiesViewModel : NetworkViewModel<List<Bounty>>() {
  private val realm = Realm.getDefaultInstance()
  private val bounties = realm
    .where(Bounty::class.java)
    .oneOf("status", arrayOf(BountyStatus.AVAILABLE.name, BountyStatus.RESERVED.name, BountyStatus.UNAVAILABLE.name))
    .findAllAsync()
    .asLiveData()

  /**
   * Starts false, so nothing is shown and loadBounties fetches nothing until showBounties is
   * called.
   */
  private val areBountiesVisible = MutableLiveData(false)

  companion object {
    // Padding divisor for GeoQuery: bounds 1 degree tall gain 0.25 degrees north and south, so 1.5
    // degrees are requested.
    private const val DELTA_RATIO = 4
  }

  private val visibleBounties: MediatorLiveData<List<Bounty>> = MediatorLiveData()

  init {
    // Recompute the visible bounties whenever the stored bounties or their visibility change.
    visibleBounties.addSource(bounties) { filterVisibleBounties(allBounties = it) }
    visibleBounties.addSource(areBountiesVisible) { filterVisibleBounties(visible = it) }
  }

  /**
   * Copies all the queried [bounties] into [visibleBounties] when bounties are visible.
   * This is called every time [bounties] or [areBountiesVisible] is updated.
   */
  private fun filterVisibleBounties(
    visible: Boolean = areBountiesVisible.value ?: false,
    allBounties: List<Bounty>? = bounties.value
  ) {
    // When hidden, the last list is left in place until resetBounties clears it; copyFromRealm
    // yields detached objects that stay readable after the Realm closes.
    if (visible && allBounties != null) {
      Log.d("bg-bounty-vm", "Showing ${allBounties.size} bounties")
      visibleBounties.value = realm.copyFromRealm(allBounties)
    }
  }

  fun getBounties(): LiveData<List<Bounty>> {
    fetchBountiesTrace.start()
    return visibleBounties
  }

  fun showBounties() {
    areBountiesVisible.value = true
  }

  fun hideBounties() {
    areBountiesVisible.value = false
  }

  /**
   * Clears the currently visible bounties.
   */
  fun resetBounties() {
    visibleBounties.value = null
  }

  private var latestQuery: GeoQuery? = null
  private val fetchBountiesTrace = FirebasePerformance.getInstance()
    .newTrace("fetch_bounties_trace")

  fun loadBounties(context: Context, cameraProjection: LatLngBounds, zoom: Float) {
    Log.d("bg-bounty-vm", "fetching bounties with projection $cameraProjection")
    val query = GeoQuery(cameraProjection, DELTA_RATIO)
    // Fetches only when there is no earlier query, or the new bounds miss the old centre, or over
    // 4 seconds have passed, and only while bounties are visible.
    if ((latestQuery == null || latestQuery!!.isOutdated(query)) && areBountiesVisible.value == true) {
      fetchBounties(context, query, zoom.toDouble())
    } else {
      fetchBountiesTrace.incrementMetric("keep_bounties", 1)
      Log.d("bg-bounty-vm", "using current bounties")
    }
  }

  fun forceFetchBounties(context: Context) {
    // Skips the staleness and visibility checks; with no earlier query it uses NZ_AREA_BOUNDS at
    // zoom 10.
    fetchBounties(
      context,
      latestQuery ?: GeoQuery(MapFragment.NZ_AREA_BOUNDS, DELTA_RATIO),
      10.0
    )
  }

  private fun fetchBounties(context: Context, newQuery: GeoQuery, zoom: Double) {
    network.ifOnline(context) {
      Log.d("bg-bounty-vm", "fetching bounties again")
      fetchBountiesTrace.incrementMetric("refresh_bounties", 1)
      // Recorded before the request is enqueued, so the next loadBounties compares against this
      // query whatever the response.
      latestQuery = newQuery
      api(GetBountiesService::class.java)
        .getBounties(
          newQuery.neLatitude,
          newQuery.neLongitude,
          newQuery.swLatitude,
          newQuery.swLongitude,
          zoom
        )
        .enqueue(Callback(this, 0))
    }
  }

  /**
   * Labels the age of the oldest visible bounty, ranking a missing fetchedAt as now; a 5,400,000
   * ms delta is under 180,000,000 and gives "1 hours ago", 150,000 ms gives "2 minutes ago".
   */
  private fun bountiesFetchedAt(): String? = visibleBounties.value
    ?.minByOrNull { it.fetchedAt ?: Date() }
    ?.fetchedAt
    ?.let { fetchedAt ->
      val delta = Date().time - fetchedAt.time
      when {
        delta < 10000 -> "seconds ago"
        delta < 120000 -> "a minute ago"
        delta < 3600000 -> "${TimeUnit.MILLISECONDS.toMinutes(delta)} minutes ago"
        delta < 180000000 -> "${TimeUnit.MILLISECONDS.toHours(delta)} hours ago"
        else -> "${TimeUnit.MILLISECONDS.toDays(delta)} days ago"
      }
    }

  override fun onResourceFetching(
    event: Event<FetchedResource>, resourceIdentifier: String?
  ) {
    Log.d("network-vm", "got fetching status ${event.peekContent().name}")
    network.onFetchedResource(event)
    // peekContent reads the status without consuming the event.
    fetchedResource.value =
      Event(event.peekContent().lastFetchedAt(bountiesFetchedAt()))
  }

  override fun onFetchedResource(event: Event<List<Bounty>>, resourceIdentifier: String?) {
    event.contentIfNotHandled?.let {
      persistBounties(it)
    }
  }

  /**
   * Stamps each bounty with the current time, then in one async transaction deletes all stored
   * Bounty rows before inserting these, so bounties missing from the response disappear.
   */
  private fun persistBounties(bounties: List<Bounty>) {
    val boundedBounties = bounties.map {
      it.fetchedAt = Date()
      it
    }
    Realm.getDefaultInstance().use { realm ->
      realm.executeTransactionAsync {
        it.delete(Bounty::class.java)
        it.copyToRealmOrUpdate(boundedBounties)
      }
    }
  }

  override fun onCleared() {
    // Closes the instance the bounties query and filterVisibleBounties rely on.
    realm.close()
    fetchBountiesTrace.stop()
    super.onCleared()
  }
}
