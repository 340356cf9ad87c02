/*
 * A training record stored in Realm and read from JSON by Jackson, which skips unknown fields; it
 * holds an ordered list of items.
 */
package nz.co.norronia.driver.android.training.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

@JsonIgnoreProperties(ignoreUnknown = true)
open class Training : RealmObject() {
    /**
     * id is the Realm primary key, so each stored Training needs its own distinct value.
     */
    @PrimaryKey
    var id: Int = 0
    var items: RealmList<TrainingItem> = RealmList()
    var slug: String = ""
    var title: String = ""
}
