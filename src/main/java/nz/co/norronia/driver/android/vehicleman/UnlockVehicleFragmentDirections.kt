/*
 * Builds the thank-you navigation action, packing an optional prompt into its arguments; the
 * private constructor leaves the companion factory as the only entry point.
 */
package nz.co.norronia.driver.android.vehicleman

import android.os.Bundle
import androidx.navigation.NavDirections
import nz.co.norronia.driver.android.R

class UnlockVehicleFragmentDirections private constructor() {
  private data class ActionStartRideFragmentToThankYouFragment(
    val argPrompt: String?
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_startRideFragment_to_thankYouFragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      // A null prompt is still written under this key.
      result.putString("argPrompt", this.argPrompt)
      return result
    }
  }

  companion object {
    fun actionStartRideFragmentToThankYouFragment(argPrompt: String?): NavDirections =
        ActionStartRideFragmentToThankYouFragment(argPrompt)
  }
}
