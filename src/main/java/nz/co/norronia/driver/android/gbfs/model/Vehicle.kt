/*
 * Realm-storable vehicle that Jackson reads from one GBFS bike entry; unknown JSON fields are
 * ignored. Position and range default to zero when absent.
 */
package nz.co.norronia.driver.android.gbfs.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

@JsonIgnoreProperties(ignoreUnknown = true)
open class Vehicle : RealmObject() {
    /**
     * bike_id is the Realm primary key, so each stored vehicle needs a distinct registration.
     */
    @PrimaryKey
    @JsonProperty("bike_id")
    var registration: String = ""

    @JsonProperty("lat")
    var lat = 0.0
    @JsonProperty("lon")
    var lng = 0.0

    @JsonProperty("current_range_meters")
    var currentRangeInMeters = 0
}
