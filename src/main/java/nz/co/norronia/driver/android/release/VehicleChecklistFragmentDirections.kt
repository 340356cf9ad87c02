/*
 * Builds the navigation requests that leave the checklist screen, one for the vehicle scan screen
 * and one for the vehicle report screen. Callers use only the companion's factory functions, which
 * return the private data classes typed as NavDirections. The navigation controller then reads the
 * action id and the argument Bundle from the returned object. Each Bundle key is the same string
 * as its parameter name, so the receiving screen must read values under those exact keys.
 */
package nz.co.norronia.driver.android.release

import android.os.Bundle
import androidx.navigation.NavDirections
import nz.co.norronia.driver.android.R

/**
 * The private constructor leaves the companion factories as the only entry points.
 */
class VehicleChecklistFragmentDirections private constructor() {
  private data class ActionChecklistFragmentToScanVehicleFragment(
    public val argTitle: String,
    public val argScanToRelease: Boolean
  ) : NavDirections {
    public override fun getActionId(): Int = R.id.action_checklistFragment_to_scanVehicleFragment

    /**
     * A new Bundle is built on each call, so changes the receiver makes to it never reach this
     * object's properties.
     */
    public override fun getArguments(): Bundle
      {
        val result = Bundle()
        result.putString("argTitle", this.argTitle)
        result.putBoolean("argScanToRelease", this.argScanToRelease)
        return result
      }
  }

  private data class ActionChecklistFragmentToReportVehicleFragment(
    public val argBountyReserved: Boolean,
    public val argBountyId: String,
    public val argVehicleRegistration: String,
    public val argVehicleReason: String,
    public val argVehicleReasonTitle: String,
    public val argReportDetails: String,
    public val argTitle: String,
    public val argMandatoryDetails: Boolean
  ) : NavDirections {
    public override fun getActionId(): Int = R.id.action_checklistFragment_to_reportVehicleFragment

    /**
     * All eight values are stored under keys equal to the property names: the two flags with
     * putBoolean and the other six as strings. The order of the puts has no effect.
     */
    public override fun getArguments(): Bundle
      {
        val result = Bundle()
        result.putBoolean("argBountyReserved", this.argBountyReserved)
        result.putString("argBountyId", this.argBountyId)
        result.putString("argVehicleRegistration", this.argVehicleRegistration)
        result.putString("argVehicleReason", this.argVehicleReason)
        result.putString("argVehicleReasonTitle", this.argVehicleReasonTitle)
        result.putString("argReportDetails", this.argReportDetails)
        result.putString("argTitle", this.argTitle)
        result.putBoolean("argMandatoryDetails", this.argMandatoryDetails)
        return result
      }
  }

  companion object {
    /**
     * The return type hides the private class, so callers can only hand the result to the
     * navigation controller.
     */
    public fun actionChecklistFragmentToScanVehicleFragment(argTitle: String,
        argScanToRelease: Boolean): NavDirections =
        ActionChecklistFragmentToScanVehicleFragment(argTitle, argScanToRelease)

    public fun actionChecklistFragmentToReportVehicleFragment(
      argBountyReserved: Boolean,
      argBountyId: String,
      argVehicleRegistration: String,
      argVehicleReason: String,
      argVehicleReasonTitle: String,
      argReportDetails: String,
      argTitle: String,
      argMandatoryDetails: Boolean
    ): NavDirections =
        ActionChecklistFragmentToReportVehicleFragment(argBountyReserved, argBountyId,
            argVehicleRegistration, argVehicleReason, argVehicleReasonTitle, argReportDetails,
            argTitle, argMandatoryDetails)
  }
}
