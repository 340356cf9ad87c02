/*
 * Builds the welcome screen's outgoing navigation directions through companion factory methods.
 * Two routes carry only an action id. The code-verified route wraps its nullable nextDestination
 * in a private class that supplies the action id plus a Bundle.
 */
package nz.co.norronia.driver.android.login.fragments

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import nz.co.norronia.driver.android.R

class WelcomeFragmentDirections private constructor() {
  private data class ActionWelcomeFragmentToCodeVerifiedFragment(
    val nextDestination: String?
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_welcomeFragment_to_codeVerifiedFragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      // A null nextDestination is still stored under this key.
      result.putString("nextDestination", this.nextDestination)
      return result
    }
  }

  companion object {
    fun actionWelcomeFragmentToEmailPasswordFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_welcomeFragment_to_emailPasswordFragment)

    fun actionWelcomeFragmentToCodeVerifiedFragment(nextDestination: String?): NavDirections =
        ActionWelcomeFragmentToCodeVerifiedFragment(nextDestination)

    fun actionWelcomeFragmentToPhoneNumberFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_welcomeFragment_to_phoneNumberFragment)
  }
}
