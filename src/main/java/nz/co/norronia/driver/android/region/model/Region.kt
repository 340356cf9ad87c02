/*
 * Realm-persisted region deserialised from JSON and keyed by id. It holds a centre point, a
 * service-area boundary, zones, a fare and an optional message.
 */
package nz.co.norronia.driver.android.region.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.google.android.gms.maps.model.LatLng
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.Ignore
import io.realm.annotations.PrimaryKey
import nz.co.norronia.driver.android.training.model.Training

@JsonIgnoreProperties(ignoreUnknown = true)
open class Region(): RealmObject() {
    @PrimaryKey var id: Int = 0
    var name: String = ""
    var centreLatitude: Double = 0.0
    var centreLongitude: Double = 0.0
    var authorityId: Int = 0
    var serviceArea: RealmList<Point> = RealmList()
    var zones: RealmList<Zone> = RealmList()
    /**
     * This is nullable but starts as a fresh Fare, so a region created without fare data still
     * carries the default rates.
     */
    var fare: Fare? = Fare()
    var message: String? = null

    @Ignore
    var training: Training? = null


    fun getCentre(): LatLng {
        return LatLng(centreLatitude, centreLongitude)
    }
}
