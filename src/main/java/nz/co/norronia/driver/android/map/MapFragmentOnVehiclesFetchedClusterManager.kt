/*
 * A bound property reference to one MapFragment's clusterManager. get returns that fragment's
 * current manager and set replaces it.
 */
package nz.co.norronia.driver.android.map

import com.google.maps.android.clustering.ClusterManager
import nz.co.norronia.driver.android.map.model.ClusteredVehicle
import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class MapFragmentOnVehiclesFetchedClusterManager(
    fragment: MapFragment
) : MutablePropertyReference0Impl(fragment, MapFragment::class.java, "clusterManager", "getClusterManager()Lcom/google/maps/android/clustering/ClusterManager;", 0) {
    override fun get(): Any? = (boundReceiver as MapFragment).clusterManager

    /**
     * Only the ClusterManager class is checked at runtime, not its item type. A null value throws.
     */
    @Suppress("UNCHECKED_CAST")
    override fun set(value: Any?) {
        (boundReceiver as MapFragment).clusterManager = value as ClusterManager<ClusteredVehicle>
    }
}
