/*
 * A single training entry with title, message and image text, stored in Realm and read from JSON
 * with unknown fields ignored.
 */
package nz.co.norronia.driver.android.training.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import io.realm.RealmObject

@JsonIgnoreProperties(ignoreUnknown = true)
open class TrainingItem : RealmObject() {
    var message: String = ""
    var image: String = ""
    var title: String = ""
}
