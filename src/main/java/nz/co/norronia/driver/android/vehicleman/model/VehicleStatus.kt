/*
 * Holds a vehicle's state as a Realm-stored object that Jackson can fill while skipping unknown
 * JSON fields. It turns the lock flag and battery level into icons whose bounds are set to their
 * intrinsic size.
 */
package nz.co.norronia.driver.android.vehicleman.model

import android.content.Context
import android.graphics.drawable.Drawable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.Date
import nz.co.norronia.driver.android.R

@JsonIgnoreProperties(ignoreUnknown = true)
open class VehicleStatus : RealmObject() {
  @PrimaryKey
  var id = -1
  var qrCode: String? = null

  var registration: String? = null
  var online = false
  var locked = false
  /**
   * Defaults to -1, which falls below every battery threshold and so shows the empty icon.
   */
  var powerPercent = -1

  var latitude: Double = 0.0
  var longitude: Double = 0.0
  var gpsUpdatedAt: Date? = null

  fun getLockDrawable(context: Context): Drawable {
    val resId = if (locked) {
      R.drawable.ic_lock_outline_white_24dp
    } else {
      R.drawable.ic_unlock_white_outline_24dp
    }
    val drawable = context.resources.getDrawable(resId, context.theme)
    // Ensure the image can be drawn
    drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
    return drawable
  }

  fun getBatteryDrawable(context: Context): Drawable {
    val drawable = context.resources.getDrawable(getWhiteReleaseBatteryResId(), context.theme)
    // Ensure the image can be drawn
    drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
    return drawable
  }

  private fun getWhiteReleaseBatteryResId(): Int {
    // Branches are checked from the top, so 95 gives the full icon, 85 the 80 icon, 50 the 50
    // icon, 15 the 20 icon, and 14 or below the empty one.
    return when {
      powerPercent > 89 -> R.drawable.ic_battery_full_white_24dp
      powerPercent > 79 -> R.drawable.ic_battery_80_white_24dp
      powerPercent > 30 -> R.drawable.ic_battery_50_white_24dp
      powerPercent > 14 -> R.drawable.ic_battery_20_white_24dp
      else -> R.drawable.ic_battery_0_white_24dp
    }
  }
}
