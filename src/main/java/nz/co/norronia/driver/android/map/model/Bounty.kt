/*
 * Bounty record that Jackson reads from JSON, skipping unknown properties, and Realm stores under
 * its id primary key. Position and reserved state are computed from the stored coordinates and
 * status string. Battery icons are chosen from the charge values by fixed thresholds. The
 * companion constants give the property names as strings for field-based queries.
 */
package nz.co.norronia.driver.android.map.model

import android.content.Context
import android.graphics.drawable.Drawable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.google.android.gms.maps.model.LatLng
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import nz.co.norronia.driver.android.R
import java.util.Date

@JsonIgnoreProperties(ignoreUnknown = true)
open class Bounty : RealmObject() {

    @PrimaryKey
    var id: Int = -1

    var regionId: Int = 0

    var payoutValue: Double = 0.0

    var payoutAmount: Double? = 0.0

    var payoutCurrency: String = ""

    var reservedBy: Long = -1L

    var reservedUntil: Date? = null

    var capturedAt: Date? = null

    var releaseBy: Date? = null

    var paidAt: Date? = null

    /**
     * Holds a BountyStatus name rather than the enum itself, so comparisons are made against
     * .name.
     */
    var status: String = BountyStatus.UNAVAILABLE.name

    var createdAt = Date()

    var releasedAt: Date? = null

    var releasePowerPercent: Int? = null

    var charging: Int? = null

    var model: String? = null

    var latitude: Double = 0.0
    var longitude: Double = 0.0

    var registration: String = ""

    var powerPercent: Double = 0.0

    var updatedAt: Date? = null
    var fetchedAt: Date? = null

    /**
     * Rebuilt from latitude and longitude on each read.
     */
    val position
        get() = LatLng(latitude, longitude)

    val isReserved: Boolean
        get() = BountyStatus.RESERVED.name == status

    /**
     * The charging parameter picks the icon set and is separate from the nullable charging
     * property.
     */
    fun getBatteryDrawable(context: Context, charging: Boolean = false): Drawable {
        val drawable = context.resources.getDrawable(if (charging) chargingBatteryResId else batteryResId, context.theme)
        // A Drawable has empty bounds until they are set, so this sizes it to its intrinsic width
        // and height.
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        return drawable
    }

    private val batteryResId: Int
        get() = when {
            powerPercent > 89 -> R.drawable.ic_battery_full_white_24dp
            powerPercent > 79 -> R.drawable.ic_battery_80_white_24dp
            powerPercent > 30 -> R.drawable.ic_battery_50_white_24dp
            powerPercent > 14 -> R.drawable.ic_battery_20_white_24dp
            // Show low battery level at 14% or below
            else -> R.drawable.ic_battery_0_white_24dp
        }

    private val chargingBatteryResId: Int
        get() = when {
            powerPercent > 89 -> R.drawable.ic_battery_charging_full_white_24dp
            powerPercent > 79 -> R.drawable.ic_battery_charging_80_white_24dp
            powerPercent > 30 -> R.drawable.ic_battery_charging_50_white_24dp
            powerPercent > 14 -> R.drawable.ic_battery_charging_20_white_24dp
            // Show low battery level at 14% or below
            else -> R.drawable.ic_battery_0_white_24dp
        }

    fun getReleaseBatteryDrawable(context: Context): Drawable {
        val drawable = context.resources.getDrawable(blackReleaseBatteryResId, context.theme)
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        return drawable
    }

    private val blackReleaseBatteryResId: Int
        get() = when {
            // A null release percentage counts as 0 and gives the empty icon, and 90 gives the
            // full one.
            releasePowerPercent ?: 0 > 89 -> R.drawable.ic_battery_full_black_24dp
            releasePowerPercent ?: 0 > 79 -> R.drawable.ic_battery_80_black_24dp
            releasePowerPercent ?: 0 > 30 -> R.drawable.ic_battery_50_black_24dp
            releasePowerPercent ?: 0 > 14 -> R.drawable.ic_battery_20_black_24dp
            // Show low battery level at 14% or below
            else -> R.drawable.ic_battery_0_black_24dp
        }

    override fun toString(): String {
        // Prints only the coordinates and registration.
        return "Bounty(latitude=$latitude, longitude=$longitude, registration='$registration')"
    }

    companion object {
        const val ID_FIELD = "id"
        const val STATUS_FIELD = "status"
        const val REGISTRATION_FIELD = "registration"
    }
}
