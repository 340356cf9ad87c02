/*
 * Map cluster item for a vehicle, with no id or reserved state.
 */
package nz.co.norronia.driver.android.map.model

import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.clustering.ClusterItem
import java.text.NumberFormat
import nz.co.norronia.driver.android.gbfs.model.Vehicle

class ClusteredVehicle(val vehicle: Vehicle) : ClusterItem {

    override fun getTitle(): String {
        return vehicle.registration
    }

    override fun getPosition(): LatLng {
        return LatLng(vehicle.lat, vehicle.lng)
    }

    override fun getSnippet(): String {
        // The range is shown in kilometres with at most one decimal in the default locale, so
        // 12340 metres becomes "12.3 km range".
        val numberFormatter = NumberFormat.getNumberInstance()
        numberFormatter.maximumFractionDigits = 1
        return numberFormatter.format(vehicle.currentRangeInMeters / 1000.0) + " km range"
    }

}
