/*
 * Models a nest, a place where vehicles can be parked, that is stored in Realm, read from JSON and
 * passed between Android components as a Parcelable. The Parcel constructor reads the fields in
 * exactly the order writeToParcel writes them, so the two must change together. The capacity
 * helpers compare the locally counted currentVehicles with the space left after currentOccupancy.
 */
package nz.co.norronia.driver.android.nest.model

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import io.realm.RealmObject
import io.realm.annotations.Ignore
import io.realm.annotations.PrimaryKey
import java.util.Date
import nz.co.norronia.driver.android.map.model.BountyStatus

@JsonIgnoreProperties(ignoreUnknown = true)
open class Nest : RealmObject, Parcelable {

    @PrimaryKey
    var id: Int = -1
    var address: String = ""
    var description: String = ""
    var latitude: Double = 0.0
    var longitude: Double = 0.0
    var maxCapacity: Int = 4
    var currentOccupancy: Int? = 0
    var photoUrl: String? = null
    var reservedUntil: Date? = null
    /**
     * Kept as the enum name string, not the enum itself, and starts as UNAVAILABLE until data
     * supplies a status.
     */
    var status: String = NestStatus.UNAVAILABLE.name

    /**
     * Left out of Realm storage, but still written to and read from the parcel, so the local count
     * survives being passed between screens.
     */
    @Ignore
    var currentVehicles: Int = 0

    constructor() {
    }

    constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
        address = parcel.readString() ?: ""
        description = parcel.readString() ?: ""
        latitude = parcel.readDouble()
        longitude = parcel.readDouble()

        currentVehicles = parcel.readInt()
        maxCapacity = parcel.readInt()
        currentOccupancy = parcel.readInt()

        photoUrl = parcel.readString()
        status = parcel.readString() ?: ""
    }

    fun isFull(): Boolean {
        // For example, maxCapacity 4 with currentOccupancy 1 gives a capacity of 3, so the nest
        // counts as full once 3 vehicles are added.
        return currentVehicles >= currentCapacity()
    }

    fun currentCapacity(): Int {
        // A null occupancy counts as 0, and the result goes negative if occupancy is above
        // maxCapacity.
        return maxCapacity - (currentOccupancy ?: 0)
    }

    fun isReserved(): Boolean {
        // Compares the status string with the name of BountyStatus.RESERVED.
        return BountyStatus.RESERVED.name == status
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(address)
        parcel.writeString(description)
        parcel.writeDouble(latitude)
        parcel.writeDouble(longitude)

        parcel.writeInt(currentVehicles)
        parcel.writeInt(maxCapacity)
        // A null occupancy is written as 0, so after unparceling it reads back as 0 rather than
        // null.
        parcel.writeInt(currentOccupancy ?: 0)

        parcel.writeString(photoUrl)
        parcel.writeString(status)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Nest> {
        override fun createFromParcel(parcel: Parcel): Nest {
            return Nest(parcel)
        }

        override fun newArray(size: Int): Array<Nest?> {
            return arrayOfNulls(size)
        }
    }
}
