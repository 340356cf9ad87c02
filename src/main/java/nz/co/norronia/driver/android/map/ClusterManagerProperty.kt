/*
 * Exposes MapFragment's clusterManager as a mutable property reference bound to one fragment.
 * Reads and writes go straight to the field through the cast receiver, and the name, signature and
 * owner members describe that property to Kotlin reflection.
 */
package nz.co.norronia.driver.android.map

import com.google.maps.android.clustering.ClusterManager
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer
import nz.co.norronia.driver.android.map.model.ClusteredVehicle

internal class ClusterManagerProperty(fragment: MapFragment) : MutablePropertyReference0(fragment) {
    override fun get(): ClusterManager<*>? = (receiver as MapFragment).clusterManager
    /**
     * The type argument goes unchecked; only a ClusterManager passes the cast.
     */
    override fun set(value: Any?) {
        (receiver as MapFragment).clusterManager = value as ClusterManager<ClusteredVehicle>
    }

    override val name: String get() = "clusterManager"

    /**
     * The descriptor names only the raw ClusterManager class, because JVM signatures carry no type
     * arguments.
     */
    override fun getSignature(): String = "getClusterManager()Lcom/google/maps/android/clustering/ClusterManager;"

    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(MapFragment::class.java)

}
