/*
 * Realm-persisted coordinate used in service-area and zone boundaries; latLng converts it to a
 * Google Maps LatLng.
 */
package nz.co.norronia.driver.android.region.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.google.android.gms.maps.model.LatLng
import io.realm.RealmObject

@JsonIgnoreProperties(ignoreUnknown = true)
open class Point: RealmObject() {
    var latitude: Double = 0.0
    var longitude: Double = 0.0

    fun latLng(): LatLng {
        return LatLng(latitude, longitude)
    }
}
