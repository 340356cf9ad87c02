/*
 * Base ViewModel for screens that fetch through Retrofit. api() builds service proxies and
 * callback() hands out Callback instances bound to this object. Each status event from those
 * callbacks goes first to the NetworkManager and then to the fetchedResource LiveData. Subclasses
 * still implement onFetchedResource to receive the data. Network state is exposed from the same
 * NetworkManager.
 */
package nz.co.norronia.driver.android.tool

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import nz.co.norronia.driver.android.network.NetworkManager
import nz.co.norronia.driver.android.network.RetrofitServiceFactory
import nz.co.norronia.driver.android.network.model.FetchedResource
import nz.co.norronia.driver.android.network.model.NetworkState

abstract class NetworkViewModel<T>: ViewModel(), Callback.OnFetchedResourceCallback<T> {

    private val retrofitServiceFactory = RetrofitServiceFactory()

    protected val network: NetworkManager = NetworkManager()

    /**
     * Public and mutable. fetchedResourceEvents and getFetchedResourceLiveData return this same
     * object, typed as read-only LiveData.
     */
    val fetchedResource = MutableLiveData<Event<FetchedResource>>()

    val fetchedResourceEvents: LiveData<Event<FetchedResource>>
        get() = fetchedResource

    fun <S> api(serviceClazz: Class<S>): S {
        return retrofitServiceFactory.createService(serviceClazz)
    }

    /**
     * Uses Callback's default of one retry.
     */
    protected fun callback(resourceIdentifier: String? = null): Callback<T> =
        Callback(this, resourceIdentifier = resourceIdentifier)

    fun getFetchedResourceLiveData(): LiveData<Event<FetchedResource>> = fetchedResource

    fun getNetworkState(): LiveData<NetworkState> {
        return network.networkState
    }

    val networkState: LiveData<NetworkState>
        /**
         * Renamed on the JVM because the default getter name would clash with getNetworkState()
         * above.
         */
        @JvmName("networkStateLiveData") get() = network.networkState

    /**
     * Renamed on the JVM because the network property's own getter already has the signature
     * getNetwork().
     */
    @JvmName("networkManager")
    protected fun getNetwork(): NetworkManager = network

    override fun onResourceFetching(event: Event<FetchedResource>, resourceIdentifier: String?) {
        Log.d("bg-network-vm", "got fetching status ${event.peekContent().name}")

        network.onFetchedResource(event)

        // LiveData.value must be set on the main thread. Retrofit's enqueue callbacks are
        // delivered there on Android by default.
        fetchedResource.value = event
    }
}
