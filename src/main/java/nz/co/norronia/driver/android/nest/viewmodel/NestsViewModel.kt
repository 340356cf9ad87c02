/*
 * Keeps the list of nests for the map and decides when to fetch them again. Fetched lists land in
 * _nests and are persisted to Realm. visibleNests copies _nests only while areNestsVisible is
 * true, and nests exposes that copy. loadNests compares each GeoQuery built from the camera bounds
 * with the last one sent and fetches only when it is outdated and nests are shown, while
 * forceFetchNests skips both checks.
 */
package nz.co.norronia.driver.android.nest.viewmodel

import android.content.Context
import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData

import com.google.android.gms.maps.model.LatLngBounds

import io.realm.Realm

import nz.co.norronia.driver.android.map.GeoQuery
import nz.co.norronia.driver.android.map.MapFragment
import nz.co.norronia.driver.android.nest.model.Nest
import nz.co.norronia.driver.android.nest.service.GetNestsAroundService
import nz.co.norronia.driver.android.tool.Callback
import nz.co.norronia.driver.android.tool.Event
import nz.co.norronia.driver.android.tool.NetworkViewModel

class NestsViewModel : NetworkViewModel<List<Nest>>() {

    /**
     * Holds the query last handed to the API. It is set only when a request actually starts, so a
     * call made while offline keeps the previous query.
     */
    private var latestQuery: GeoQuery? = null
    private val areNestsVisible = MutableLiveData(false)

    private val _nests = MutableLiveData<List<Nest>>(emptyList())

    private val visibleNests = MediatorLiveData<List<Nest>>()

    /**
     * A change in either source runs the filter again, so showing nests pushes the current list at
     * once, and a new list is passed on only while nests are shown.
     */
    init {
        visibleNests.addSource(_nests) {
            filterVisibleNests(areNestsVisible.value ?: false, it)
        }
        visibleNests.addSource(areNestsVisible) {
            filterVisibleNests(it, _nests.value)
        }
    }

    /**
     * While hidden nothing is emitted, so observers keep the last visible list rather than
     * receiving an empty one.
     */
    private fun filterVisibleNests(areNestsVisible: Boolean, nests: List<Nest>?) {
        if (areNestsVisible) {
            visibleNests.value = nests
        }
    }

    val nests: LiveData<List<Nest>>
        get() = visibleNests

    /**
     * Replaces the stored nest that has the same id, or appends the nest if none matches, and
     * returns the replaced nest or null. A replaced nest is removed and added again, so it moves
     * to the end: for [A, B, C] and an updated A the list becomes [B, C, A'].
     */
    fun updateNest(nest: Nest): Nest? {
        val previousNest = _nests.value?.find { it.id == nest.id }
        when {
            _nests.value == null -> {
                _nests.value = listOf(nest)
            }
            previousNest == null -> {
                _nests.value = _nests.value?.plus(nest)
            }
            else -> {
                _nests.value = _nests.value?.minus(previousNest)?.plus(nest)
            }
        }
        return previousNest
    }

    fun loadNests(context: Context, cameraProjection: LatLngBounds) {
        Log.d("bg-nests-vm", "fetching nests with projection $cameraProjection")

        val newQuery = GeoQuery(cameraProjection, DELTA_RATIO)
        val previousQuery = latestQuery
        // Fetches only while nests are visible and either no query has been sent yet or the
        // previous query is outdated against the new one. Otherwise the current list is kept.
        if ((previousQuery == null || previousQuery.isOutdated(newQuery)) && areNestsVisible.value == true) {
            fetchNests(context, newQuery, 15.0)
        } else {
            Log.d("bg-nests-vm", "using current bounties")
        }
    }

    fun forceFetchNests(context: Context) {
        // Falls back to the national bounds and the default zoom when no query has been sent yet.
        // Visibility is not checked on this path.
        fetchNests(
            context,
            latestQuery ?: GeoQuery(MapFragment.NZ_AREA_BOUNDS, DELTA_RATIO),
            MapFragment.DEFAULT_ZOOM_LEVEL.toDouble()
        )
    }

    private fun fetchNests(context: Context, newQuery: GeoQuery, zoom: Double) {
        getNetwork().ifOnline(context) {
            Log.d("bg-nests-vm", "fetching nests again")
            latestQuery = newQuery
            api(GetNestsAroundService::class.java)
                .getNests(
                    newQuery.neLatitude,
                    newQuery.neLongitude,
                    newQuery.swLatitude,
                    newQuery.swLongitude,
                    zoom
                )
                .enqueue(Callback(this, 1))
        }
    }

    fun showNests() {
        areNestsVisible.value = true
    }

    fun hideNests() {
        areNestsVisible.value = false
    }

    /**
     * Clears only the copied value. The next change to _nests or areNestsVisible while nests are
     * visible fills it again.
     */
    fun resetNests() {
        visibleNests.value = null
    }

    override fun onFetchedResource(event: Event<List<Nest>>, resourceIdentifier: String?) {
        event.getContentIfNotHandled()?.let {
            _nests.value = it
            persistNests(it)
        }
    }

    private fun persistNests(nests: List<Nest>) {
        Realm.getDefaultInstance().use {
            // Runs on Realm's background thread after use has closed the calling instance. Rows
            // with matching primary keys are overwritten.
            it.executeTransactionAsync {
                it.copyToRealmOrUpdate(nests)
            }
        }
    }

    companion object {
        private const val DELTA_RATIO = 5
    }
}
