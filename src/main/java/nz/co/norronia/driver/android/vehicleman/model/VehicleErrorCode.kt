/*
 * Links vehicle error codes to localized messages; asCode gives each lowercase name, and
 * vehicleErrorForCode matches a string against those names, ignoring case.
 */
package nz.co.norronia.driver.android.vehicleman.model

import android.content.Context
import java.util.Locale
import nz.co.norronia.driver.android.R

/**
 * Vehicle error codes and their user-facing messages.
 */
enum class VehicleErrorCode(val messageResId: Int) {
  DOES_NOT_EXIST(R.string.vehicle_error_does_not_exist),
  NOT_AVAILABLE(R.string.vehicle_error_not_available),
  ALREADY_TAKEN(R.string.vehicle_error_already_taken),
  ALREADY_HAS_SCOOTER(R.string.vehicle_error_already_has_scooter),
  NO_ACTIVE_SHIFT(R.string.shift_error_invalid_current_shift),
  ;

  fun asCode() = name.toLowerCase(Locale.US)

  fun message(context: Context) = context.getString(messageResId)
}

/**
 * For example, "Already_Taken" yields ALREADY_TAKEN, and a string that matches no code yields
 * null.
 */
fun String.vehicleErrorForCode() = VehicleErrorCode.values().firstOrNull { it.asCode().equals(this, ignoreCase = true) }
