/*
 * Holds one delivery order that Jackson fills from JSON, skipping fields it does not know, and
 * that Realm stores as an object keyed by its id. Numeric fields not yet set default to -1, and
 * coordinates default to 0.0. The order carries its restaurant and customer as nested objects and
 * provides display helpers for location and creation time.
 */
package nz.co.norronia.driver.android.delivery.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.google.android.gms.maps.model.LatLng
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import nz.co.norronia.driver.android.login.model.FlamingoCustomer

@JsonIgnoreProperties(ignoreUnknown = true)
open class Order(): RealmObject() {
    /**
     * Realm primary key, left at -1 until a real id is assigned.
     */
    @PrimaryKey
    var id: Int = -1 //order Id
    var subtotal: Int = -1
    var deliveryFee: Int = -1
    var totalPrice: Int = -1
    var type: String? = null
    var estimatedReadyTime: Long? = null
    var estimatedDeliveryTravelTime: Long? = null
    var deliveryDistance: Int = -1
    var status: String? = null
    var code: String? = null
    var latitude: Double = 0.0
    var longitude: Double = 0.0
    var address: String? = null
    var aptNumber: String? = null
    var deliveryInstructions: String? = null
    var restaurant: Restaurant? = null
    var user: FlamingoCustomer? = null
    var createdAt: Long = -1

    /**
     * Built on each read from latitude and longitude, so later changes to them show up; unset
     * coordinates give (0.0, 0.0).
     */
    val customerLocation: LatLng
        get() = LatLng(latitude, longitude)

    // createdAt is in seconds
    fun getFormattedCreatedAt(): String? {
        // Zero and the -1 default give null, so nothing is shown when the creation time is
        // missing.
        return if (createdAt > 0)
            // Seconds are multiplied by 1000 because Date takes milliseconds; the result uses the
            // device's default time zone.
            SimpleDateFormat(PATTERN_ITEM, Locale.US).format(Date(createdAt * 1000))
        else
            null
    }

    override fun toString(): String {
        return "Order(id=$id, subtotal=$subtotal, deliveryFee=$deliveryFee, totalPrice=$totalPrice, type=$type, estimatedReadyTime=$estimatedReadyTime, estimatedDeliveryTravelTime=$estimatedDeliveryTravelTime, deliveryDistance=$deliveryDistance, status=$status, code=$code, latitude=$latitude, longitude=$longitude, address=$address, aptNumber=$aptNumber, deliveryInstructions=$deliveryInstructions, restaurant=$restaurant, user=$user, createdAt=$createdAt)"
    }

    companion object {
        /**
         * Day/month with 24-hour time and no year, so the same date in different years looks the
         * same.
         */
        const val PATTERN_ITEM = "dd/MM HH:mm"
    }
}
