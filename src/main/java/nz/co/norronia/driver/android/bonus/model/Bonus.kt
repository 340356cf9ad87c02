/*
 * Holds one bonus record that Realm stores by id, that Jackson fills from JSON while skipping
 * unknown fields, and that Android can pass between components as a Parcel. writeToParcel and the
 * Parcel constructor handle id, name, value, currency and status in the same order. shift is not
 * written, so a Bonus rebuilt from a Parcel has a null shift.
 */
package nz.co.norronia.driver.android.bonus.model

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import nz.co.norronia.driver.android.ride.PriceFormatter
import nz.co.norronia.driver.android.shift.model.Shift

@JsonIgnoreProperties(ignoreUnknown = true)
open class Bonus() : RealmObject(), Parcelable {

    @PrimaryKey
    var id: Int = -1
    var name: String = ""
    var value: Int = 0
    var currency: String = "NZD"
    var status: String? = null
    var shift: Shift? = null

    /**
     * A null string read from the Parcel falls back to the same default the field starts with.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
        name = parcel.readString() ?: ""
        value = parcel.readInt()
        currency = parcel.readString() ?: "NZD"
        status = parcel.readString()
    }

    /**
     * value is divided by 100 before formatting, so a value of 1250 with NZD is passed to the
     * formatter as 12.5.
     */
    val formattedPayout: String
        get() = PriceFormatter().formatPrice(value.toDouble() / 100, currency)

    override fun toString(): String {
        return "Bonus(id=$id, name='$name', value=$value, currency='$currency', status=$status, shift=$shift)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeInt(value)
        parcel.writeString(currency)
        parcel.writeString(status)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Bonus> {
        override fun createFromParcel(parcel: Parcel): Bonus {
            return Bonus(parcel)
        }

        override fun newArray(size: Int): Array<Bonus?> {
            return arrayOfNulls(size)
        }
    }
}
