/*
 * Realm-persisted record pairing an optional region with an integer cap; Jackson skips unknown
 * JSON fields when reading it.
 */
package nz.co.norronia.driver.android.login.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import io.realm.RealmObject
import nz.co.norronia.driver.android.region.model.Region

@JsonIgnoreProperties(ignoreUnknown = true)
open class FlamingoCharger() : RealmObject() {
  var region: Region? = null
  var cap: Int = 0
}
