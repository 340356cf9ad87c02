/*
 * Offers a single factory, which returns an action with no arguments from the code-verified screen
 * into the permissions graph.
 */
package nz.co.norronia.driver.android.login.fragments

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import nz.co.norronia.driver.android.R

class CodeVerifiedFragmentDirections private constructor() {
    companion object {
        fun actionCodeVerifiedFragmentToPermissionsGraph(): NavDirections =
            ActionOnlyNavDirections(R.id.action_codeVerifiedFragment_to_permissions_graph)
    }
}
