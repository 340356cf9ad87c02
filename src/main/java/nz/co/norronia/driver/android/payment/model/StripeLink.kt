/*
 * Realm-persisted holder for a single link string, deserialised with unknown JSON fields ignored.
 */
package nz.co.norronia.driver.android.payment.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import io.realm.RealmObject

@JsonIgnoreProperties(ignoreUnknown = true)
open class StripeLink: RealmObject() {
    var link: String = ""
}
