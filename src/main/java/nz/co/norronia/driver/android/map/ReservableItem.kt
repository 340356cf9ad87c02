/*
 * Common shape for map cluster items that carry an id and a reserved flag.
 */
package nz.co.norronia.driver.android.map

import com.google.maps.android.clustering.ClusterItem

interface ReservableItem : ClusterItem {
    val id: Int
    val isReserved: Boolean
}
