/*
 * On click, animates the fragment's map camera to the region's centre. A click before googleMap is
 * set does nothing.
 */
package nz.co.norronia.driver.android.map

import android.view.View
import com.google.android.gms.maps.CameraUpdateFactory
import nz.co.norronia.driver.android.region.model.Region

internal class MapFragmentOnRegionToCenterClickListener(
    private val chargerRegion: Region,
    private val fragment: MapFragment
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if(fragment.googleMap != null) {
            fragment.googleMap!!.animateCamera(
                CameraUpdateFactory.newLatLng(chargerRegion.getCentre())
            )
        }
    }
}
