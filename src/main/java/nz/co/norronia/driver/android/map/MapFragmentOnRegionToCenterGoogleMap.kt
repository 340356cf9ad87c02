/*
 * A bound mutable property reference to one fragment's googleMap. get reads the current map and
 * set replaces it; setting null throws, because the cast is to a non-null type.
 */
package nz.co.norronia.driver.android.map

import com.google.android.gms.maps.GoogleMap
import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class MapFragmentOnRegionToCenterGoogleMap(
    fragment: MapFragment
) : MutablePropertyReference0Impl(fragment, MapFragment::class.java, "googleMap", "getGoogleMap()Lcom/google/android/gms/maps/GoogleMap;", 0) {
    override fun get(): Any? = (boundReceiver as MapFragment).googleMap

    override fun set(value: Any?) {
        (boundReceiver as MapFragment).googleMap = value as GoogleMap
    }
}
