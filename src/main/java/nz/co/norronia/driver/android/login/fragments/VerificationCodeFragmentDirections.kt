/*
 * Builds the navigation action from the verification-code destination to the code-verified
 * destination. Callers get it only as NavDirections through the companion factory, because the
 * constructor and the action class are private.
 */
package nz.co.norronia.driver.android.login.fragments

import android.os.Bundle
import androidx.navigation.NavDirections
import nz.co.norronia.driver.android.R

class VerificationCodeFragmentDirections private constructor() {
  private data class ActionVerificationCodeFragmentToCodeVerifiedFragment(
    val nextDestination: String?
  ) : NavDirections {
    override fun getActionId(): Int =
        R.id.action_verificationCodeFragment_to_codeVerifiedFragment

    override fun getArguments(): Bundle
        {
            val result = Bundle()
            // nextDestination may be null, and the key is still written in that case with a null
            // value.
            result.putString("nextDestination", this.nextDestination)
            return result
        }
  }

  companion object {
    fun actionVerificationCodeFragmentToCodeVerifiedFragment(nextDestination: String?):
        NavDirections = ActionVerificationCodeFragmentToCodeVerifiedFragment(nextDestination)
  }
}
