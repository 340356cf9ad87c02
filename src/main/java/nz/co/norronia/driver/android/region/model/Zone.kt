/*
 * Realm-persisted zone within a region, keyed by id. It has a name, a type string, a boundary
 * polygon of Points and a message.
 */
package nz.co.norronia.driver.android.region.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

@JsonIgnoreProperties(ignoreUnknown = true)
open class Zone: RealmObject() {
    @PrimaryKey var id: Int = 0
    var name: String = ""
    var type: String = ""
    var polygon: RealmList<Point> = RealmList()
    var message: String = ""
}
