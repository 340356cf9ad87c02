/*
 * A property reference that sends get and set to the clusterManager of the fragment passed in at
 * construction. Code can read or replace that cluster manager through the reference without
 * holding the fragment itself.
 */
package nz.co.norronia.driver.android.map

import com.google.maps.android.clustering.ClusterManager
import nz.co.norronia.driver.android.map.model.ClusteredVehicle
import kotlin.jvm.internal.MutablePropertyReference0Impl

/**
 * Writable reference bound to one fragment's clusterManager property; reads and writes go to that
 * instance.
 */
internal class MapFragmentOnMapReadyClusterManager(
    fragment: MapFragment
) : MutablePropertyReference0Impl(fragment, MapFragment::class.java, "clusterManager", "getClusterManager()Lcom/google/maps/android/clustering/ClusterManager;", 0) {
    /**
     * Reads the field on every call, so it sees later reassignments made on the fragment.
     */
    override fun get(): Any? = (boundReceiver as MapFragment).clusterManager

    /**
     * Assigning null throws at the cast, and the item type is not checked at runtime.
     */
    @Suppress("UNCHECKED_CAST")
    override fun set(value: Any?) {
        (boundReceiver as MapFragment).clusterManager = value as ClusterManager<ClusteredVehicle>
    }
}
