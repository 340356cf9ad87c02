/*
 * Builds the navigation requests that leave the map screen, one factory per destination in the
 * companion object, each returning a NavDirections that pairs an R.id action with an arguments
 * Bundle. Destinations that take parameters use a private data class that holds the values and
 * copies them into a Bundle under fixed string keys when getArguments is called. Destinations
 * without parameters use ActionOnlyNavDirections, whose arguments are empty. No state is shared
 * between the objects, so the factories can be called in any order.
 */
package nz.co.norronia.driver.android.map

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import nz.co.norronia.driver.android.R

/**
 * The private constructor means this class is never instantiated, and it is used only through its
 * companion factories.
 */
class MapFragmentDirections private constructor() {
  /**
   * As a data class, two instances with the same five values compare equal and share a hash code.
   */
  private data class ActionMapFragmentToReportReasonFragment(
    val argBountyId: String,
    val argVehicleRegistration: String,
    val argIncludeInaccessible: Boolean,
    val argIncludeDamaged: Boolean,
    val argMandatoryDetails: Boolean
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_mapFragment_to_reportReasonFragment

    /**
     * Builds a new Bundle on every call, so a caller that changes the returned Bundle does not
     * affect later calls. For example, bounty "B7", registration "ABC123" and flags true, false,
     * true give three booleans and two strings under the keys below, which anyone reading this
     * Bundle must use as written.
     */
    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putString("argBountyId", this.argBountyId)
      result.putString("argVehicleRegistration", this.argVehicleRegistration)
      result.putBoolean("argIncludeInaccessible", this.argIncludeInaccessible)
      result.putBoolean("argIncludeDamaged", this.argIncludeDamaged)
      result.putBoolean("argMandatoryDetails", this.argMandatoryDetails)
      return result
    }
  }

  /**
   * The title and the scan-to-release flag travel together, so both must be supplied even when
   * only one matters to the caller.
   */
  private data class ActionMapFragmentToScanVehicleFragment(val argTitle: String,
      val argScanToRelease: Boolean) : NavDirections {
    override fun getActionId(): Int = R.id.action_mapFragment_to_scanVehicleFragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putString("argTitle", this.argTitle)
      result.putBoolean("argScanToRelease", this.argScanToRelease)
      return result
    }
  }

  /**
   * Carries only a vehicle code, stored as a String under "argVehicleCode".
   */
  private data class ActionMapFragmentToStartRideFragment(val argVehicleCode: String) : NavDirections {
    override fun getActionId(): Int = R.id.action_mapFragment_to_startRideFragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putString("argVehicleCode", this.argVehicleCode)
      return result
    }
  }

  /**
   * All four values are non-null Strings, so a Bundle from this action always has all four keys
   * set.
   */
  private data class ActionMapFragmentToChecklistFragment(
    val argBountyId: String,
    val argVehicleRegistration: String,
    val argVehicleReason: String,
    val argVehicleReasonTitle: String
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_mapFragment_to_checklistFragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putString("argBountyId", this.argBountyId)
      result.putString("argVehicleRegistration", this.argVehicleRegistration)
      result.putString("argVehicleReason", this.argVehicleReason)
      result.putString("argVehicleReasonTitle", this.argVehicleReasonTitle)
      return result
    }
  }

  /**
   * The nest id is stored with putInt, so it must be read back as an Int.
   */
  private data class ActionMapFragmentToNestFragment(val argNestId: Int) : NavDirections {
    override fun getActionId(): Int = R.id.action_mapFragment_to_nestFragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putInt("argNestId", this.argNestId)
      return result
    }
  }

  /**
   * Unlike the report-reason and checklist actions, which store "argBountyId" as a String, this
   * action stores it as an Int. The same key therefore has to be read with a different getter
   * depending on which action produced the Bundle.
   */
  private data class ActionMapFragmentToBountyFragment(val argBountyId: Int) : NavDirections {
    override fun getActionId(): Int = R.id.action_mapFragment_to_bountyFragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putInt("argBountyId", this.argBountyId)
      return result
    }
  }

  /**
   * Uses the same key and type as the nest action, and only the action id tells the two apart.
   */
  private data class ActionMapFragmentToNestMapFragment(val argNestId: Int) : NavDirections {
    override fun getActionId(): Int = R.id.action_mapFragment_to_nestMapFragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putInt("argNestId", this.argNestId)
      return result
    }
  }

  /**
   * Every factory is declared to return the NavDirections interface, so the private data classes
   * never appear in a caller's types.
   */
  companion object {
    fun actionMapFragmentToReportReasonFragment(
      argBountyId: String,
      argVehicleRegistration: String,
      argIncludeInaccessible: Boolean,
      argIncludeDamaged: Boolean,
      argMandatoryDetails: Boolean
    ): NavDirections =
        ActionMapFragmentToReportReasonFragment(argBountyId, argVehicleRegistration,
        argIncludeInaccessible, argIncludeDamaged, argMandatoryDetails)

    fun actionMapFragmentToScanVehicleFragment(argTitle: String, argScanToRelease: Boolean):
        NavDirections = ActionMapFragmentToScanVehicleFragment(argTitle, argScanToRelease)

    /**
     * Actions built with ActionOnlyNavDirections carry just the action id, and their arguments
     * Bundle has no keys.
     */
    fun actionMapFragmentToRideHistoryFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_mapFragment_to_rideHistoryFragment)

    fun actionMapFragmentToSettingsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_mapFragment_to_settingsFragment)

    fun actionMapFragmentToStartRideFragment(argVehicleCode: String): NavDirections =
        ActionMapFragmentToStartRideFragment(argVehicleCode)

    fun actionMapFragmentToReservedVehiclesFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_mapFragment_to_reservedVehiclesFragment)

    fun actionMapFragmentToCapturedVehiclesFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_mapFragment_to_capturedVehiclesFragment)

    fun actionMapFragmentToReservedNestsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_mapFragment_to_reservedNestsFragment)

    fun actionMapFragmentToChecklistFragment(
      argBountyId: String,
      argVehicleRegistration: String,
      argVehicleReason: String,
      argVehicleReasonTitle: String
    ): NavDirections =
        ActionMapFragmentToChecklistFragment(argBountyId, argVehicleRegistration,
        argVehicleReason, argVehicleReasonTitle)

    fun actionMapFragmentToChargerChecklistFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_mapFragment_to_chargerChecklistFragment)

    fun actionMapFragmentToNestFragment(argNestId: Int): NavDirections =
        ActionMapFragmentToNestFragment(argNestId)

    fun actionMapFragmentToBountyFragment(argBountyId: Int): NavDirections =
        ActionMapFragmentToBountyFragment(argBountyId)

    fun actionMapFragmentToNestMapFragment(argNestId: Int): NavDirections =
        ActionMapFragmentToNestMapFragment(argNestId)

    fun actionMapFragmentToSupportContentFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_mapFragment_to_supportContentFragment)

    fun actionMapFragmentToAllShiftsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_mapFragment_to_allShiftsFragment)

    fun actionMapFragmentToForcedAppUpdateFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_mapFragment_to_forcedAppUpdateFragment)

    fun actionMapFragmentToVehicleManagementFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_mapFragment_to_vehicleManagementFragment)

    fun actionMapFragmentToEarningsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_mapFragment_to_earningsFragment)
  }
}
