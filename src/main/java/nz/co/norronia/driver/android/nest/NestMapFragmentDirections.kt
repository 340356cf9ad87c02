/*
 * Builds the navigation request from the nest map to the vehicle scan screen, pairing the action
 * id with a bundle that holds the title and the release flag.
 */
package nz.co.norronia.driver.android.nest

import android.os.Bundle
import androidx.navigation.NavDirections
import nz.co.norronia.driver.android.R

class NestMapFragmentDirections private constructor() {
  private data class ActionNestMapFragmentToScanVehicleFragment(
    val argTitle: String,
    val argScanToRelease: Boolean
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_nestMapFragment_to_scanVehicleFragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putString("argTitle", this.argTitle)
      result.putBoolean("argScanToRelease", this.argScanToRelease)
      return result
    }
  }

  companion object {
    /**
     * Callers only see NavDirections, because the private data class behind it cannot be built
     * directly.
     */
    fun actionNestMapFragmentToScanVehicleFragment(argTitle: String, argScanToRelease: Boolean):
        NavDirections = ActionNestMapFragmentToScanVehicleFragment(argTitle, argScanToRelease)
  }
}
