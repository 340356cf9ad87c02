/*
 * City stored in Realm, keyed by id and read from JSON with unknown fields ignored; -1 marks an
 * unset id.
 */
package nz.co.norronia.driver.android.delivery.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

@JsonIgnoreProperties(ignoreUnknown = true)
open class City : RealmObject() {
    @PrimaryKey
    var id: Int = -1

    var name: String? = null

    var timezone: String? = null
}
