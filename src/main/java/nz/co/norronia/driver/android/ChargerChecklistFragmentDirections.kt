/*
 * Builds the navigation action from the charger checklist to the vehicle scan screen. The
 * companion factory wraps the title and release flag in a private data class, which hands the
 * navigation controller its action id and an argument bundle.
 */
package nz.co.norronia.driver.android

import android.os.Bundle
import androidx.navigation.NavDirections

class ChargerChecklistFragmentDirections private constructor() {
  /**
   * Being a data class, two actions with equal arguments compare equal.
   */
  private data class ActionChargerChecklistFragmentToScanVehicleFragment(
    public val argTitle: String,
    public val argScanToRelease: Boolean
  ) : NavDirections {
    public override fun getActionId(): Int = R.id.action_chargerChecklistFragment_to_scanVehicleFragment

    public override fun getArguments(): Bundle {
      val result = Bundle()
      result.putString("argTitle", this.argTitle)
      result.putBoolean("argScanToRelease", this.argScanToRelease)
      return result
    }
  }

  public companion object {
    public fun actionChargerChecklistFragmentToScanVehicleFragment(argTitle: String,
        argScanToRelease: Boolean): NavDirections = ActionChargerChecklistFragmentToScanVehicleFragment(argTitle, argScanToRelease)

  }
}
