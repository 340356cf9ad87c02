/*
 * Used as an editing block for a SharedPreferences editor. It stores the last camera latitude,
 * longitude and zoom, and the caller saves the edit.
 */
package nz.co.norronia.driver.android.map

import android.content.SharedPreferences
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.maps.model.LatLng

internal class MapFragmentOnPauseLambda(
    private val location: LatLng,
    private val activity: FragmentActivity,
    private val fragment: MapFragment
) : Function1<SharedPreferences.Editor, Unit> {

    override fun invoke(p1: SharedPreferences.Editor) {
        // This is Kotlin's scope apply, not Editor.apply(), so nothing is persisted here. The
        // doubles become floats, keeping about seven significant digits. A null zoom leaves any
        // stored zoom untouched.
        p1.apply {
            putFloat(
                "latest_camera_latitude",
                location.latitude.toFloat()
            )
            putFloat(
                "latest_camera_longitude",
                location.longitude.toFloat()
            )
            fragment.currentCameraZoom?.let { zoom -> putFloat("latest_camera_zoom", zoom) }
        }
    }
}
