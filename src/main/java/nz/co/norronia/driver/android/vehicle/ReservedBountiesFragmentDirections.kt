/*
 * Builds navigation actions that leave the reserved-vehicles screen. Callers use the companion
 * factories, which hide two private data classes implementing NavDirections. Each action pairs a
 * destination action id with a Bundle that getArguments builds fresh on every call. The Bundle
 * keys and value types must match what the target screens read, since a mismatch shows up only at
 * runtime.
 */
package nz.co.norronia.driver.android.vehicle

import android.os.Bundle

import androidx.navigation.NavDirections

import nz.co.norronia.driver.android.R

/**
 * The private constructor means the class is never instantiated; callers reach the actions only
 * through the companion.
 */
class ReservedBountiesFragmentDirections private constructor() {
  private data class ActionReservedVehiclesFragmentToReportReasonFragment(
    val argBountyId: String,
    val argVehicleRegistration: String,
    val argIncludeInaccessible: Boolean,
    val argIncludeDamaged: Boolean,
    val argMandatoryDetails: Boolean
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_reservedVehiclesFragment_to_reportReasonFragment

    override fun getArguments(): Bundle
      {
        val result = Bundle()
        // argBountyId is stored as a String here but as an Int in the bounty-fragment action, so
        // each destination must read it with its own type.
        result.putString("argBountyId", this.argBountyId)
        result.putString("argVehicleRegistration", this.argVehicleRegistration)
        result.putBoolean("argIncludeInaccessible", this.argIncludeInaccessible)
        result.putBoolean("argIncludeDamaged", this.argIncludeDamaged)
        result.putBoolean("argMandatoryDetails", this.argMandatoryDetails)
        return result
      }
  }

  private data class ActionReservedVehiclesFragmentToBountyFragment(
    val argBountyId: Int
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_reservedVehiclesFragment_to_bountyFragment

    override fun getArguments(): Bundle
      {
        val result = Bundle()
        // A reader that calls getString on this Int key gets null back instead of the id.
        result.putInt("argBountyId", this.argBountyId)
        return result
      }
  }

  companion object {
    fun actionReservedVehiclesFragmentToReportReasonFragment(
      argBountyId: String,
      argVehicleRegistration: String,
      argIncludeInaccessible: Boolean,
      argIncludeDamaged: Boolean,
      argMandatoryDetails: Boolean
    ): NavDirections =
        ActionReservedVehiclesFragmentToReportReasonFragment(
        argBountyId,
        argVehicleRegistration,
        argIncludeInaccessible,
        argIncludeDamaged,
        argMandatoryDetails
      )

    /**
     * Returns the NavDirections interface, so callers never depend on the private data class.
     */
    fun actionReservedVehiclesFragmentToBountyFragment(argBountyId: Int): NavDirections =
        ActionReservedVehiclesFragmentToBountyFragment(argBountyId)
  }
}
