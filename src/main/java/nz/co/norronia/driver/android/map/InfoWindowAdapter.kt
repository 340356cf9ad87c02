/*
 * Supplies a custom Google Maps info window: getInfoWindow builds the whole window from a layout
 * showing the marker's title and snippet, so getInfoContents returns null.
 */
package nz.co.norronia.driver.android.map

import android.annotation.SuppressLint
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import nz.co.norronia.driver.android.R

class InfoWindowAdapter(
  private val layoutInflater: LayoutInflater
) : GoogleMap.InfoWindowAdapter {

  /**
   * Inflated without a parent because the map draws the returned view itself, hence the suppressed
   * lint warning.
   */
  @SuppressLint("InflateParams")
  override fun getInfoWindow(marker: Marker?): View =
    layoutInflater.inflate(R.layout.map_info_window, null).apply {
      isClickable = false
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        focusable = View.NOT_FOCUSABLE
      with(findViewById<TextView>(R.id.title)) {
        text = marker?.title
        // A null or blank title or snippet hides its TextView so no empty row shows.
        visibility = if (marker?.title.isNullOrBlank()) View.GONE else View.VISIBLE
      }
      with(findViewById<TextView>(R.id.snippet)) {
        text = marker?.snippet
        visibility = if (marker?.snippet.isNullOrBlank()) View.GONE else View.VISIBLE
      }
    }

  override fun getInfoContents(marker: Marker?): View? = null
}
