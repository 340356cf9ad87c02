package nz.co.norronia.driver.android.map

import com.google.android.gms.maps.GoogleMap
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/**
 * Mutable reference bound to one MapFragment; get and set act directly on that fragment's
 * googleMap.
 */
internal class OnCameraIdleGoogleMapProperty(fragment: MapFragment) : MutablePropertyReference0(fragment) {
    override fun get(): GoogleMap? = (receiver as MapFragment).googleMap
    /**
     * The property is lateinit, so null throws at the cast, as does a value of any other type.
     */
    override fun set(value: Any?) {
        (receiver as MapFragment).googleMap = value as GoogleMap
    }

    override val name: String get() = "googleMap"

    override fun getSignature(): String = "getGoogleMap()Lcom/google/android/gms/maps/GoogleMap;"

    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(MapFragment::class.java)

}
