/*
 * Builds the navigation action from the vehicle report screen to the thank-you screen: the
 * companion factory wraps argPrompt in a private NavDirections whose getArguments puts it into a
 * Bundle under the key "argPrompt".
 */
package nz.co.norronia.driver.android.report

import android.os.Bundle
import androidx.navigation.NavDirections
import nz.co.norronia.driver.android.R

class ReportVehicleFragmentDirections private constructor() {
  private data class ActionReportVehicleFragmentToThankYouFragment(
    val argPrompt: String = "null"
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_reportVehicleFragment_to_thankYouFragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putString("argPrompt", this.argPrompt)
      return result
    }
  }

  companion object {
    /**
     * The default is the literal text "null", not a null reference.
     */
    fun actionReportVehicleFragmentToThankYouFragment(argPrompt: String = "null"): NavDirections =
        ActionReportVehicleFragmentToThankYouFragment(argPrompt)
  }
}
