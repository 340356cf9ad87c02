/*
 * Holds the navigation action from the picture screen to the end ride screen; it carries no
 * arguments and cannot be instantiated.
 */
package nz.co.norronia.driver.android.ride

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import nz.co.norronia.driver.android.R

class EndRideWithPictureFragmentDirections private constructor() {
  companion object {
    fun actionEndRideWithPictureFragmentToEndRideFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_endRideWithPictureFragment_to_endRideFragment)
  }
}
