/*
 * Realm-persisted region fare. Its defaults, 0.30 per minute plus 1.00 unlock in NZD, apply when
 * no value is supplied.
 */
package nz.co.norronia.driver.android.region.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import io.realm.RealmObject

@JsonIgnoreProperties(ignoreUnknown = true)
open class Fare: RealmObject() {
    var perMin: Double = 0.30
    var unlock: Double = 1.00
    var wording: String = ""
    var currency: String = "NZD"
}
