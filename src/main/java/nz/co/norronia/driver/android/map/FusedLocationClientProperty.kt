/*
 * Exposes MapFragment's fusedLocationClient as a mutable property reference bound to one fragment.
 * Get and set cast the receiver to MapFragment and use the field directly, and name, signature and
 * owner describe the property to Kotlin reflection.
 */
package nz.co.norronia.driver.android.map

import com.google.android.gms.location.FusedLocationProviderClient
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class FusedLocationClientProperty(fragment: MapFragment) : MutablePropertyReference0(fragment) {
    override fun get(): FusedLocationProviderClient? = (receiver as MapFragment).fusedLocationClient
    /**
     * The property is lateinit, so null throws at the cast, as does a value of any other type.
     */
    override fun set(value: Any?) {
        (receiver as MapFragment).fusedLocationClient = value as FusedLocationProviderClient
    }

    override val name: String get() = "fusedLocationClient"

    /**
     * JVM getter descriptor: no parameters, returning the location client class.
     */
    override fun getSignature(): String = "getFusedLocationClient()Lcom/google/android/gms/location/FusedLocationProviderClient;"

    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(MapFragment::class.java)

}
