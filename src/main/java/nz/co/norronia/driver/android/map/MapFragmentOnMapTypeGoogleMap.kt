/*
 * A property reference whose get and set go to the googleMap of the fragment it was built with.
 * The receiver is fixed at construction, so an instance always targets that one fragment.
 */
package nz.co.norronia.driver.android.map

import com.google.android.gms.maps.GoogleMap
import kotlin.jvm.internal.MutablePropertyReference0Impl

/**
 * Writable reference bound to the given fragment's googleMap property.
 */
internal class MapFragmentOnMapTypeGoogleMap(
    fragment: MapFragment
) : MutablePropertyReference0Impl(fragment, MapFragment::class.java, "googleMap", "getGoogleMap()Lcom/google/android/gms/maps/GoogleMap;", 0) {
    override fun get(): Any? = (boundReceiver as MapFragment).googleMap

    /**
     * Casting null to GoogleMap throws, so this setter cannot clear the map.
     */
    override fun set(value: Any?) {
        (boundReceiver as MapFragment).googleMap = value as GoogleMap
    }
}
