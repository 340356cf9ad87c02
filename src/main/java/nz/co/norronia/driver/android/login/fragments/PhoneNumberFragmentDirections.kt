/*
 * Builds the navigation actions that leave the phone-number screen. The companion factories return
 * plain NavDirections and keep the two private data classes hidden. Each of those classes packs
 * one string into a new Bundle on every getArguments call, while the permissions action carries no
 * arguments.
 */
package nz.co.norronia.driver.android.login.fragments

import android.os.Bundle

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import nz.co.norronia.driver.android.R

class PhoneNumberFragmentDirections private constructor() {
    /**
     * Because this is a data class, two directions holding the same phone number compare equal.
     */
    private data class ActionPhoneNumberFragmentToVerificationCodeFragment(
        val argPhoneNumber: String
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_phoneNumberFragment_to_verificationCodeFragment

        override fun getArguments(): Bundle {
            val result = Bundle()
            result.putString("argPhoneNumber", this.argPhoneNumber)
            return result
        }
    }

    private data class ActionPhoneNumberFragmentToCodeVerifiedFragment(
        val nextDestination: String?
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_phoneNumberFragment_to_codeVerifiedFragment

        /**
         * The key must stay "nextDestination", because CodeVerifiedFragmentArgs.fromBundle
         * requires it. The key is written even when the value is null, so it is always present.
         */
        override fun getArguments(): Bundle {
            val result = Bundle()
            result.putString("nextDestination", this.nextDestination)
            return result
        }
    }

    companion object {
        fun actionPhoneNumberFragmentToVerificationCodeFragment(argPhoneNumber: String):
                NavDirections = ActionPhoneNumberFragmentToVerificationCodeFragment(argPhoneNumber)

        fun actionPhoneNumberFragmentToPermissionsGraph(): NavDirections =
            ActionOnlyNavDirections(R.id.action_phoneNumberFragment_to_permissions_graph)

        fun actionPhoneNumberFragmentToCodeVerifiedFragment(nextDestination: String?):
                NavDirections = ActionPhoneNumberFragmentToCodeVerifiedFragment(nextDestination)
    }
}
