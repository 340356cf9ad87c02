/*
 * Realm-persisted customer record keyed by id, read from JSON with unknown fields ignored.
 */
package nz.co.norronia.driver.android.login.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

@JsonIgnoreProperties(ignoreUnknown = true)
open class FlamingoCustomer() : RealmObject() {
  @PrimaryKey var id: Long = 0
  var firstName: String = ""
  var lastName: String = ""
  var email: String = ""
  var phone: String = ""
  var avatarUrl: String? = ""

  /**
   * First name plus last initial: "Jo" and "Ng" give "Jo N"; a blank last name leaves "Jo " with
   * its space.
   */
  val displayName get() = "$firstName ${if (lastName.isBlank()) "" else lastName.take(1)}"
}
