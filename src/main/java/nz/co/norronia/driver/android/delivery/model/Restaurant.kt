/*
 * Holds a restaurant record that Jackson fills from JSON, skipping unknown fields, and that Realm
 * stores keyed by id; orders link to it through their restaurant field.
 */
package nz.co.norronia.driver.android.delivery.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.google.android.gms.maps.model.LatLng
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

@JsonIgnoreProperties(ignoreUnknown = true)
open class Restaurant(): RealmObject() {
    @PrimaryKey
    var id: Int = -1
    var name: String? = null
    var latitude: Double = 0.0
    var longitude: Double = 0.0
    var address: String? = null
    var phone: String? = null
    var averagePriceForTwo: Double = 0.0
    var logoUrl: String? = null
    var coverUrl: String? = null
    var cuisine: String? = null
    var averagePrepTime: Int = 0
    var averageRating: Int = 0
    var pickUpNotes: String? = null
    var online: Boolean = false

    /**
     * Rebuilt from latitude and longitude on every read; unset coordinates give (0.0, 0.0).
     */
    val restaurantLocation: LatLng
        get() = LatLng(latitude, longitude)
}
