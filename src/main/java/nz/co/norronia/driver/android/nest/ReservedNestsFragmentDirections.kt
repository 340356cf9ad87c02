/*
 * Builds the navigation requests that leave the reserved nests screen, one for each of three
 * actions. Callers use the companion functions, which return private data classes pairing an
 * action id with its arguments. Each getArguments call builds a new Bundle.
 */
package nz.co.norronia.driver.android.nest

import android.os.Bundle

import androidx.navigation.NavDirections

import nz.co.norronia.driver.android.R

/**
 * The private constructor means instances are never made; only the companion functions are used.
 */
class ReservedNestsFragmentDirections private constructor() {
  private data class ActionReservedNestsFragmentToNestFragment(
    val argNestId: Int
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_reservedNestsFragment_to_nestFragment

    /**
     * The nest id is stored under the key "argNestId", so the receiving side must read that same
     * key.
     */
    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putInt("argNestId", this.argNestId)
      return result
    }
  }

  private data class ActionReservedNestsFragmentToScanVehicleFragment(
    val argTitle: String,
    val argScanToRelease: Boolean
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_reservedNestsFragment_to_scanVehicleFragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putString("argTitle", this.argTitle)
      result.putBoolean("argScanToRelease", this.argScanToRelease)
      return result
    }
  }

  /**
   * Carries the same single nest id as the nest action and differs only in the action id it
   * returns.
   */
  private data class ActionReservedNestsFragmentToNestMapFragment(
    val argNestId: Int
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_reservedNestsFragment_to_nestMapFragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putInt("argNestId", this.argNestId)
      return result
    }
  }

  companion object {
    fun actionReservedNestsFragmentToNestFragment(argNestId: Int): NavDirections =
        ActionReservedNestsFragmentToNestFragment(argNestId)

    /**
     * Both values go into the Bundle under their parameter names, so a title with false opens
     * scanning without release.
     */
    fun actionReservedNestsFragmentToScanVehicleFragment(argTitle: String, argScanToRelease: Boolean):
        NavDirections = ActionReservedNestsFragmentToScanVehicleFragment(argTitle, argScanToRelease)

    fun actionReservedNestsFragmentToNestMapFragment(argNestId: Int): NavDirections =
        ActionReservedNestsFragmentToNestMapFragment(argNestId)
  }
}
