/*
 * Supplies the navigation actions from the settings screen to the credits, support content and
 * monitoring event screens. Each one is a NavDirections that carries only an action id and no
 * arguments.
 */
package nz.co.norronia.driver.android.settings

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import nz.co.norronia.driver.android.R

/**
 * The constructor is private, so directions come only from the companion functions.
 */
class SettingsFragmentDirections private constructor() {
  companion object {
    fun actionSettingsFragmentToCreditsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_settingsFragment_to_creditsFragment)

    fun actionSettingsFragmentToSupportContentFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_settingsFragment_to_supportContentFragment)

    fun actionSettingsFragmentToMonitoringEventFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_settingsFragment_to_monitoringEventFragment)
  }
}
