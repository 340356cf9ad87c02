/*
 * Sends the user from a MapFragment to other screens: a release notes dialog, the permissions
 * activity, support and shifts destinations in the navigation graph, or an external app for
 * directions. No state is kept apart from the analytics sink, and only the directions path logs to
 * it.
 */
package nz.co.norronia.driver.android.map

import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.google.android.gms.maps.model.LatLng
import nz.co.norronia.driver.android.R
import nz.co.norronia.driver.android.analytics.Analytics
import nz.co.norronia.driver.android.analytics.AnalyticsEvent
import nz.co.norronia.driver.android.permissions.PermissionsActivity

class MapFragmentNavigation(private val analytics: Analytics) {
    fun showReleaseNotes(mapFragment: MapFragment) {
        // Skips if the fragment is detached, because parentFragmentManager is not available then.
        // Also skips if a dialog with this class-name tag is already showing, so repeated calls
        // still show one dialog.
        if (!mapFragment.isAdded || mapFragment.parentFragmentManager.findFragmentByTag(
                ReleaseNotesDialogFragment::class.java.name
            ) != null
        ) {
            return
        }
        ReleaseNotesDialogFragment().show(
            mapFragment.parentFragmentManager,
            ReleaseNotesDialogFragment::class.java.name
        )
    }

    fun navigateToPermissions(mapFragment: MapFragment) {
        val intent =
            Intent(mapFragment.requireContext(), PermissionsActivity::class.java).apply {
                // CLEAR_TOP closes any activities above an existing PermissionsActivity in the
                // task rather than stacking another copy on top.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            }

        mapFragment.startActivity(intent)
    }

    fun navigateToSupport(mapFragment: MapFragment) {
        // Navigates only while the map is the current destination. A second tap after navigating
        // would otherwise run a map-only action from another destination, which the navigation
        // controller rejects.
        if (mapFragment.findNavController().currentDestination?.id != R.id.mapFragment) {
            return
        }
        mapFragment.findNavController().navigate(
            MapFragmentDirections.actionMapFragmentToSupportContentFragment()
        )
    }

    fun navigateToShifts(mapFragment: MapFragment) {
        if (mapFragment.findNavController().currentDestination?.id != R.id.mapFragment) {
            return
        }
        mapFragment.findNavController().navigate(
            MapFragmentDirections.actionMapFragmentToAllShiftsFragment()
        )
    }

    fun navigateToDirections(
        fragment: Fragment,
        latLng: LatLng?,
        address: String?,
        label: String
    ) {
        // Coordinates take priority over the address. With neither, the method returns before
        // starting any activity or logging anything.
        val uri = latLng?.let {
            fragment.getString(
                R.string.map_directions_latlng_intent,
                latLng.latitude.toString(),
                latLng.longitude.toString(),
                label
            )
        } ?: run {
            if(address == null) return
            fragment.getString(
                R.string.map_directions_intent,
                address,
                label
            )
        }
        // If no app handles the URI, this throws ActivityNotFoundException and the analytics event
        // below is not logged.
        fragment.startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse(uri)
            )
        )
        analytics.logEvent(AnalyticsEvent.ITINERARY_DELIVERY)
    }
}
