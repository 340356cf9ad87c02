/*
 * Builds the navigation directions for the one action leaving the email/password screen. The
 * companion factory returns a NavDirections whose action id selects the route and whose bundle
 * holds nextDestination.
 */
package nz.co.norronia.driver.android

import android.os.Bundle
import androidx.navigation.NavDirections

/**
 * The private constructor leaves the companion factory as the only entry point.
 */
class EmailPasswordFragmentDirections private constructor() {
  private data class ActionEmailPasswordFragmentToCodeVerifiedFragment(
    val nextDestination: String?
  ) : NavDirections {
    override fun getArguments(): Bundle {
      val result = Bundle()
      // A null value is stored as null under the same key.
      result.putString("nextDestination", this.nextDestination)
      return result
    }

    override fun getActionId(): Int = R.id.action_emailPasswordFragment_to_codeVerifiedFragment
  }

  companion object {
    fun actionEmailPasswordFragmentToCodeVerifiedFragment(nextDestination: String?): NavDirections =
        ActionEmailPasswordFragmentToCodeVerifiedFragment(nextDestination)
  }
}
