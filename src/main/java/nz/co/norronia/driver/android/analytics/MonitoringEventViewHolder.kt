/*
 * Holds one monitoring event row's timestamp and content text views, looked up once when the row
 * is created.
 */
package nz.co.norronia.driver.android.analytics

import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nz.co.norronia.driver.android.R

class MonitoringEventViewHolder(view: LinearLayout) : RecyclerView.ViewHolder(view) {
    val logTimestampView: TextView = view.findViewById(R.id.logTimestamp)
    val logContentView: TextView = view.findViewById(R.id.logContent)
}
