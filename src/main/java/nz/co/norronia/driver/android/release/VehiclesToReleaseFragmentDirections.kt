/*
 * Gives the single action from the vehicles-to-release screen to the end-ride-with-picture screen,
 * with no arguments, so ActionOnlyNavDirections carrying only the action id is enough.
 */
package nz.co.norronia.driver.android.release

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import nz.co.norronia.driver.android.R

class VehiclesToReleaseFragmentDirections private constructor() {
  companion object {
    public fun actionVehiclesToReleaseFragmentToEndRideWithPictureFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_vehiclesToReleaseFragment_to_endRideWithPictureFragment)
  }
}
