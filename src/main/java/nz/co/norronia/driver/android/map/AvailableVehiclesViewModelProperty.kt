/*
 * Exposes MapFragment's availableVehiclesViewModel as a mutable property reference bound to one
 * fragment. Get and set cast the stored receiver back to MapFragment and use the field directly,
 * while name, signature and owner describe the property for Kotlin reflection.
 */
package nz.co.norronia.driver.android.map

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer
import nz.co.norronia.driver.android.gbfs.AvailableVehiclesViewModel

internal class AvailableVehiclesViewModelProperty(fragment: MapFragment) : MutablePropertyReference0(fragment) {
    override fun get(): AvailableVehiclesViewModel = (receiver as MapFragment).availableVehiclesViewModel
    /**
     * The cast is to a non-null type, so setting null throws.
     */
    override fun set(value: Any?) {
        (receiver as MapFragment).availableVehiclesViewModel = value as AvailableVehiclesViewModel
    }

    override val name: String get() = "availableVehiclesViewModel"

    /**
     * The descriptor follows JVM form: the getter name, an empty parameter list, then the return
     * class.
     */
    override fun getSignature(): String = "getAvailableVehiclesViewModel()Lnz/co/norronia/driver/android/gbfs/AvailableVehiclesViewModel;"

    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(MapFragment::class.java)

}
