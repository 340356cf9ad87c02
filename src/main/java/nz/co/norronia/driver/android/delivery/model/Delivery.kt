/*
 * Delivery record stored in Realm, read from JSON and passed between Android components as a
 * Parcelable. Status is kept as a string and compared case-insensitively with DeliveryStatus
 * names, while dates are parsed by MultiDateDeserializer. Parceling writes id, status, payout and
 * three dates in a fixed order that the Parcel constructor reads back in the same order.
 */
package nz.co.norronia.driver.android.delivery.model

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import nz.co.norronia.driver.android.tool.MultiDateDeserializer

@JsonIgnoreProperties(ignoreUnknown = true)
open class Delivery() : RealmObject(), Parcelable {
    @PrimaryKey
    var id = -1

    /**
     * Holds the enum name as a string and defaults to OFFER.
     */
    var status = DeliveryStatus.OFFER.name

    var order: Order? = null

    /**
     * In hundredths, since sections divide it by 100; -1 means unset.
     */
    var payout = -1

    @JsonProperty("createdAt")
    @JsonDeserialize(using = MultiDateDeserializer::class)
    var createdAt: Date? = null

    @JsonDeserialize(using = MultiDateDeserializer::class)
    var pickedUpAt: Date? = null

    @JsonDeserialize(using = MultiDateDeserializer::class)
    var deliveredAt: Date? = null

    val formattedCreatedAt: String?
        get() = createdAt?.let { SimpleDateFormat("dd/MM HH:mm", Locale.US).format(it) }

    enum class DeliveryStatus {
        OFFER,
        EXPIRED,
        REJECTED,
        ENROUTE,
        COLLECTING,
        DELIVERING,
        ARRIVED,
        DELIVERED,
        CANCELLED;

        fun matches(deliveryStatus: String): Boolean {
            // Case-insensitive, so "delivered" matches DELIVERED.
            return deliveryStatus.equals(name, ignoreCase = true)
        }
    }

    /**
     * Returns true if status matches any of the given statuses; with no arguments it returns
     * false.
     */
    fun hasDeliveryStatus(vararg statuses: DeliveryStatus): Boolean {
        statuses.forEach {
            if (it.matches(status)) {
                return true
            }
        }
        return false
    }

    constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
        // A null string falls back to OFFER.
        status = parcel.readString() ?: DeliveryStatus.OFFER.name
        payout = parcel.readInt()
        // -1 stands for a null date, as written by writeToParcel, so these reads must keep the
        // write order exactly.
        parcel.readLong().takeIf { it > -1L }?.let { createdAt = Date(it) }
        parcel.readLong().takeIf { it > -1L }?.let { pickedUpAt = Date(it) }
        parcel.readLong().takeIf { it > -1L }?.let { deliveredAt = Date(it) }
    }

    /**
     * order is not written, so a copy rebuilt from the parcel has order null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(status)
        parcel.writeInt(payout)
        parcel.writeLong(createdAt?.time ?: -1)
        parcel.writeLong(pickedUpAt?.time ?: -1)
        parcel.writeLong(deliveredAt?.time ?: -1)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "Delivery(id=$id, status='$status', order=$order, payout=$payout, createdAt=$createdAt, pickedUpAt=$pickedUpAt, deliveredAt=$deliveredAt)"
    }

    companion object CREATOR : Parcelable.Creator<Delivery> {
        override fun createFromParcel(parcel: Parcel): Delivery {
            return Delivery(parcel)
        }

        override fun newArray(size: Int): Array<Delivery?> {
            return arrayOfNulls(size)
        }
    }

}
