/*
 * Builds the NavDirections for the two navigation actions out of the nest screen. Each private
 * data class pairs an action id with a Bundle of its arguments. The companion functions are the
 * only way to create them, because the outer constructor and both classes are private.
 */
package nz.co.norronia.driver.android

import android.os.Bundle
import androidx.navigation.NavDirections

class NestFragmentDirections private constructor() {
  /**
   * Used by NestFragment.navigateToRelease, which passes the release title and true for
   * argScanToRelease.
   */
  private data class ActionNestFragmentToScanVehicleFragment(
    val argTitle: String,
    val argScanToRelease: Boolean
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_nestFragment_to_scanVehicleFragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putString("argTitle", this.argTitle)
      result.putBoolean("argScanToRelease", this.argScanToRelease)
      return result
    }
  }

  /**
   * Stores the nest id under "argNestId", the same key name NestFragmentArgs uses.
   */
  private data class ActionNestFragmentToNestMapFragment(
    val argNestId: Int
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_nestFragment_to_nestMapFragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putInt("argNestId", this.argNestId)
      return result
    }
  }

  companion object {
    fun actionNestFragmentToScanVehicleFragment(argTitle: String, argScanToRelease: Boolean):
        NavDirections = ActionNestFragmentToScanVehicleFragment(argTitle, argScanToRelease)

    fun actionNestFragmentToNestMapFragment(argNestId: Int): NavDirections =
        ActionNestFragmentToNestMapFragment(argNestId)
  }
}
