package nz.co.norronia.driver.android.map

import com.google.android.gms.maps.SupportMapFragment
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/**
 * Mutable reference bound to one MapFragment; get and set act directly on that fragment's
 * mapDisplay.
 */
internal class MapDisplayProperty(fragment: MapFragment) : MutablePropertyReference0(fragment) {
    override fun get(): SupportMapFragment? = (receiver as MapFragment).mapDisplay
    /**
     * The property is lateinit, so null throws at the cast, as does a value of any other type.
     */
    override fun set(value: Any?) {
        (receiver as MapFragment).mapDisplay = value as SupportMapFragment
    }

    override val name: String get() = "mapDisplay"

    override fun getSignature(): String = "getMapDisplay()Lcom/google/android/gms/maps/SupportMapFragment;"

    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(MapFragment::class.java)

}
