/*
 * Wraps a Bounty so it can be placed on a clustered map. The id, reserved flag and registration
 * are copied once when the wrapper is built, while the position is read from the bounty on each
 * call.
 */
package nz.co.norronia.driver.android.map.model

import com.google.android.gms.maps.model.LatLng
import nz.co.norronia.driver.android.map.ReservableItem

class ClusteredBounty(val actualBounty: Bounty) : ReservableItem {
    override val id: Int = actualBounty.id
    override val isReserved: Boolean = actualBounty.isReserved
    val registration: String = actualBounty.registration

    override fun getTitle(): String {
        return registration
    }

    override fun getPosition(): LatLng {
        return LatLng(actualBounty.latitude, actualBounty.longitude)
    }

    override fun getSnippet(): String {
        return NONE
    }

    /**
     * Two wrappers are equal only when both id and reserved flag match, so the same bounty before
     * and after a reservation compares unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (other is ClusteredBounty) {
            return (other.id == id &&
                    other.isReserved == isReserved)
        }
        return false
    }

    override fun hashCode(): Int {
        return id * 31 + isReserved.hashCode()
    }

    companion object {
        private const val NONE = ""
    }
}
