/*
 * Offers two navigation actions out of vehicle management: one to the scan screen, carrying a
 * title and a scan-to-release flag, and one to the removal confirmation, which carries no
 * arguments. Callers go through the companion factories because the constructor is private.
 */
package nz.co.norronia.driver.android.vehicleman

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import nz.co.norronia.driver.android.R

class VehicleManagementFragmentDirections private constructor() {
  private data class ActionVehicleManagementFragmentToScanVehicleFragment(
    val argTitle: String,
    val argScanToRelease: Boolean
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_vehicleManagementFragment_to_scanVehicleFragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putString("argTitle", this.argTitle)
      // Both keys are always written, so the scan screen receives argScanToRelease even when it is
      // false.
      result.putBoolean("argScanToRelease", this.argScanToRelease)
      return result
    }
  }

  companion object {
    fun actionVehicleManagementFragmentToScanVehicleFragment(argTitle: String,
        argScanToRelease: Boolean): NavDirections =
        ActionVehicleManagementFragmentToScanVehicleFragment(argTitle, argScanToRelease)

    fun actionVehicleManagementFragmentToConfirmRemoveVehicleFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_vehicleManagementFragment_to_confirmRemoveVehicleFragment)
  }
}
