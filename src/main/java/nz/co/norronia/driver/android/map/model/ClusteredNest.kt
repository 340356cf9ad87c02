/*
 * Wraps a Nest for a clustered map. A nest counts as reserved when its status string equals
 * NestStatus.RESERVED's name.
 */
package nz.co.norronia.driver.android.map.model

import com.google.android.gms.maps.model.LatLng
import nz.co.norronia.driver.android.map.ReservableItem
import nz.co.norronia.driver.android.nest.model.Nest
import nz.co.norronia.driver.android.nest.model.NestStatus

class ClusteredNest(val actualNest: Nest) : ReservableItem {
    override val id: Int = actualNest.id
    override val isReserved: Boolean = NestStatus.RESERVED.name == actualNest.status
    /**
     * The address, capacity and description are read once here, so later changes to the nest do
     * not show until a new wrapper is made.
     */
    internal val address: String = actualNest.address
    internal val currentCapacity: Int = actualNest.currentCapacity()
    internal val description: String = actualNest.description

    override fun getTitle(): String {
        return address
    }

    override fun getPosition(): LatLng {
        return LatLng(actualNest.latitude, actualNest.longitude)
    }

    /**
     * The snippet is always empty.
     */
    override fun getSnippet(): String {
        return NONE
    }

    companion object {
        private const val NONE = ""
    }
}
