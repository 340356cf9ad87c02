/*
 * Provides the single navigation action from the confirm-remove screen to the end-ride screen as
 * argument-free NavDirections.
 */
package nz.co.norronia.driver.android.vehicleman

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import nz.co.norronia.driver.android.R

/**
 * The private constructor leaves the companion factory as the only entry point.
 */
class ConfirmRemoveVehicleFragmentDirections private constructor() {
  companion object {
    fun actionConfirmRemoveVehicleFragmentToEndRideFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_confirmRemoveVehicleFragment_to_endRideFragment)
  }
}
