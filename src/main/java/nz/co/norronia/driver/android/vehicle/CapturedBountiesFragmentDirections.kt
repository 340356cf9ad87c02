/*
 * Builds the navigation action from the captured-bounties screen to the checklist screen, carrying
 * four string arguments. Callers use the companion factory, which returns a private NavDirections
 * data class. That class reports the fixed action id and packs each argument into a Bundle under
 * its property name, so the receiving screen must read those same keys.
 */
package nz.co.norronia.driver.android.vehicle

import android.os.Bundle

import androidx.navigation.NavDirections

import nz.co.norronia.driver.android.R

/**
 * The private constructor means the class is used only through its companion factory.
 */
class CapturedBountiesFragmentDirections private constructor() {
  companion object {
    fun actionCapturedVehiclesFragmentToChecklistFragment(
      argBountyId: String,
      argVehicleRegistration: String,
      argVehicleReason: String,
      argVehicleReasonTitle: String
    ): NavDirections = ActionCapturedVehiclesFragmentToChecklistFragment(argBountyId,
        argVehicleRegistration, argVehicleReason, argVehicleReasonTitle)
  }

  private data class ActionCapturedVehiclesFragmentToChecklistFragment(
    val argBountyId: String,
    val argVehicleRegistration: String,
    val argVehicleReason: String,
    val argVehicleReasonTitle: String
  ) : NavDirections {
    override fun getActionId(): Int =
        R.id.action_capturedVehiclesFragment_to_checklistFragment

    /**
     * A new Bundle is built on every call, so changing the returned one leaves this object
     * untouched.
     */
    override fun getArguments(): Bundle {
      val result = Bundle()
          result.putString("argBountyId", this.argBountyId)
          result.putString("argVehicleRegistration", this.argVehicleRegistration)
          result.putString("argVehicleReason", this.argVehicleReason)
          result.putString("argVehicleReasonTitle", this.argVehicleReasonTitle)
      return result
    }
  }
}
