package nz.co.norronia.driver.android.network

import android.content.Context
import androidx.lifecycle.MutableLiveData
import nz.co.norronia.driver.android.network.model.FetchedResource
import nz.co.norronia.driver.android.network.model.NetworkState.FETCHING_RESOURCE
import nz.co.norronia.driver.android.network.model.NetworkState.NOT_FETCHING_RESOURCE
import nz.co.norronia.driver.android.network.model.NetworkState.OFFLINE
import nz.co.norronia.driver.android.tool.Event

/**
 * The manager of the network requests.
 */
class NetworkManager {
    val networkState = MutableLiveData(NOT_FETCHING_RESOURCE)

    val isFetching: Boolean
        get() = FETCHING_RESOURCE == networkState.value

    /**
     * The state is set to FETCHING_RESOURCE before isOnline runs, so isFetching is true
     * during it. When offline the fetch is skipped. setValue must run on the main thread.
     */
    fun ifOnline(context: Context, isOnline: () -> Unit) {
        if (Connectivity.isDeviceConnected(context)) {
            networkState.value = FETCHING_RESOURCE
            isOnline()
        } else {
            networkState.value = OFFLINE
        }
    }

    /**
     * The event content is ignored; any fetched event clears the fetching state.
     */
    fun onFetchedResource(event: Event<FetchedResource>) {
        networkState.value = NOT_FETCHING_RESOURCE
    }

    /**
     * postValue can be called from a background thread; the value is applied later on the main
     * thread.
     */
    fun postNotFetching() {
        networkState.postValue(NOT_FETCHING_RESOURCE)
    }
}
