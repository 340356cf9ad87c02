/*
 * Realm-storable GBFS status feed read by Jackson. It holds the vehicle list and the timing fields
 * the staleness check uses.
 */
package nz.co.norronia.driver.android.gbfs.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import io.realm.RealmList
import io.realm.RealmObject

import java.util.Date

@JsonIgnoreProperties(ignoreUnknown = true)
open class VehiclesStatus : RealmObject() {
    @JsonProperty("bikes")
    var vehicles = RealmList<Vehicle>()

    @JsonProperty("last_updated")
    var lastUpdated: Long = (Date().time / 1000)

    @JsonProperty("ttl")
    var timeToLive = 90

}
