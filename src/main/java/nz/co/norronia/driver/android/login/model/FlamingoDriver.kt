/*
 * Realm-persisted driver record keyed by id, filled from JSON with unknown fields ignored.
 */
package nz.co.norronia.driver.android.login.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import nz.co.norronia.driver.android.delivery.model.City

@JsonIgnoreProperties(ignoreUnknown = true)
open class FlamingoDriver() : RealmObject() {
  @PrimaryKey var id: Long = 0
  var firstName: String = ""
  var lastName: String = ""
  var email: String = ""
  var phone: String = ""
  var avatarUrl: String? = ""
  /**
   * Stays false until a stored or parsed value sets it.
   */
  var approved: Boolean = false
  var city: City? = null
}
