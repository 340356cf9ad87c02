/*
 * Realm-stored app state: the current training and region, plus one update timestamp per data
 * area.
 */
package nz.co.norronia.driver.android.context

import io.realm.RealmObject
import java.util.Date

open class AppState : RealmObject() {
    var currentTrainingId: Int = 1
    var isTrainingFollowed = false
    /**
     * Date(1) is one millisecond after the epoch, so any real stored timestamp compares later.
     */
    var userUpdatedAt = Date(1)
    var trainingUpdatedAt = Date(1)
    var regionUpdatedAt = Date(1)
    var ridesUpdatedAt = Date(1)
    var supportUpdatedAt = Date(1)
    var vouchersUpdatedAt = Date(1)
    var currentRegionId = -1
}
