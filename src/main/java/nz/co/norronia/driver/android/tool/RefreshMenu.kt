/*
 * Inflates the refresh menu and prunes it on each prepare, so only the items that fit the current
 * network state, lock flags and map mode stay visible. Selecting the refresh item or the offline
 * item runs the same caller-supplied refresh callback, and its Boolean is returned as the handled
 * flag.
 */
package nz.co.norronia.driver.android.tool

import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import nz.co.norronia.driver.android.R
import nz.co.norronia.driver.android.network.model.NetworkState

class RefreshMenu {

    fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_refresh, menu)
    }

    fun onOptionsItemSelected(
        item: MenuItem,
        refreshData: () -> Boolean
    ): Boolean {
        when (item.itemId) {
            // Any other item returns false, so the host can handle it.
            R.id.refresh -> return refreshData()
            R.id.offline -> return refreshData()
            else -> return false
        }
    }

    fun onPrepareOptionsMenu(
        menu: Menu,
        networkState: NetworkState,
        shouldShowSatelliteMenu: Boolean,
        shouldShowLock: Boolean,
        shouldShowUnlock: Boolean,
        shouldShowMapControls: Boolean
    ) {
        // The refresh item is removed on every prepare, whatever the network state.
        menu.removeItem(R.id.refresh)

        if (!shouldShowLock) {
            menu.removeItem(R.id.lock)
        }

        if (!shouldShowUnlock) {
            menu.removeItem(R.id.unlock)
        }

        // NOT_FETCHING_RESOURCE leaves no status item, OFFLINE leaves only offline, and
        // FETCHING_RESOURCE leaves only refreshing and also hides lock and unlock while the fetch
        // runs.
        when(networkState) {
            NetworkState.NOT_FETCHING_RESOURCE -> {
                menu.removeItem(R.id.offline)
                menu.removeItem(R.id.refreshing)
            }
            NetworkState.OFFLINE -> {
                menu.removeItem(R.id.refresh)
                menu.removeItem(R.id.refreshing)
            }
            NetworkState.FETCHING_RESOURCE -> {
                menu.removeItem(R.id.refresh)
                menu.removeItem(R.id.offline)
                menu.removeItem(R.id.lock)
                menu.removeItem(R.id.unlock)
            }
        }

        // With map controls on, exactly one toggle stays: shouldShowSatelliteMenu true leaves
        // satellite and false leaves map. Without map controls both are removed.
        if (shouldShowMapControls) {
            if(shouldShowSatelliteMenu) {
                menu.removeItem(R.id.map)
            } else {
                menu.removeItem(R.id.satellite)
            }
        } else {
            menu.removeItem(R.id.map)
            menu.removeItem(R.id.satellite)
        }
    }
 }
