/*
 * Builds the navigation actions that leave the scanning screen. One goes to the release list and
 * carries no arguments. The other goes to the start-ride destination and carries the vehicle code.
 * The private constructor leaves the companion factory functions as the only way in, and the
 * private data class is handed out only as NavDirections.
 */
package nz.co.norronia.driver.android.vehicleman

import android.os.Bundle

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import nz.co.norronia.driver.android.R

class ScanVehicleFragmentDirections private constructor() {
    private data class ActionScanVehicleFragmentToStartRideFragment(
        val argVehicleCode: String
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_scanVehicleFragment_to_startRideFragment

        override fun getArguments(): Bundle {
            val result = Bundle()
            // This key has to match ARG_VEHICLE_CODE, which UnlockVehicleFragment.onCreate reads.
            result.putString("argVehicleCode", this.argVehicleCode)
            return result
        }
    }

    companion object {
        fun actionScanVehicleFragmentToVehiclesToReleaseFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_scanVehicleFragment_to_vehiclesToReleaseFragment)

        fun actionScanVehicleFragmentToStartRideFragment(argVehicleCode: String): NavDirections =
            ActionScanVehicleFragmentToStartRideFragment(argVehicleCode)
    }
}
