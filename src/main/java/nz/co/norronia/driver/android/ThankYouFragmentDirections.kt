/*
 * Supplies the navigation action from the thank-you destination to the map, carrying no arguments;
 * the class cannot be instantiated.
 */
package nz.co.norronia.driver.android

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

class ThankYouFragmentDirections private constructor() {
    companion object {
        fun actionThankYouFragmentToMapFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_thankYouFragment_to_mapFragment)
    }
}
