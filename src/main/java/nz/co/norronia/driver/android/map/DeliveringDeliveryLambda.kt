/*
 * Callback that takes the driver's origin and requests directions from it to a fixed destination,
 * passing null as the middle point.
 */
package nz.co.norronia.driver.android.map

import com.google.android.gms.maps.model.LatLng
import nz.co.norronia.driver.android.directions.toDirectionsLatLng

internal class DeliveringDeliveryLambda(private val destination: LatLng, private val fragment: MapFragment) :
    Function1<LatLng, Unit> {
    override fun invoke(origin: LatLng) {
        // No request is made while the fragment is detached and its context is null.
        fragment.context?.let { context ->
            fragment.directionsViewModel.getDirs(
                context,
                origin.toDirectionsLatLng(),
                null,
                destination.toDirectionsLatLng()
            )
        }
    }

}
