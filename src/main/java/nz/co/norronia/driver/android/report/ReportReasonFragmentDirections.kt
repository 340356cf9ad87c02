/*
 * Builds the navigation request that takes a report from the reason screen to the vehicle screen,
 * carrying eight values. Callers use the companion factory, which wraps the values in a private
 * NavDirections data class. The navigation component then reads the action id and the bundle from
 * getArguments. The bundle keys must match the ones ReportVehicleFragmentArgs.fromBundle reads, or
 * that method throws on the receiving side.
 */
package nz.co.norronia.driver.android.report

import android.os.Bundle
import androidx.navigation.NavDirections
import nz.co.norronia.driver.android.R

/**
 * The private constructor leaves the companion factory as the only way to get a request.
 */
class ReportReasonFragmentDirections private constructor() {
  private data class ActionReportReasonFragmentToReportVehicleFragment(
    val argBountyReserved: Boolean,
    val argBountyId: String,
    val argVehicleRegistration: String,
    val argVehicleReason: String,
    val argVehicleReasonTitle: String,
    val argReportDetails: String,
    val argTitle: String,
    val argMandatoryDetails: Boolean
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_reportReasonFragment_to_reportVehicleFragment

    /**
     * Builds a fresh Bundle on each call, keyed by the exact property names; Boolean flags and
     * Strings go in through their typed put methods.
     */
    override fun getArguments(): Bundle {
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
    fun actionReportReasonFragmentToReportVehicleFragment(
      argBountyReserved: Boolean,
      argBountyId: String,
      argVehicleRegistration: String,
      argVehicleReason: String,
      argVehicleReasonTitle: String,
      argReportDetails: String,
      argTitle: String,
      argMandatoryDetails: Boolean
    ): NavDirections = ActionReportReasonFragmentToReportVehicleFragment(
      argBountyReserved,
      argBountyId,
      argVehicleRegistration,
      argVehicleReason,
      argVehicleReasonTitle,
      argReportDetails,
      argTitle,
      argMandatoryDetails)
  }
}
