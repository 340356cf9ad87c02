/*
 * Shows MonitoringEvent items in a RecyclerView, one cell per event with its formatted time and
 * type name, and passes taps on a cell to an optional listener.
 */
package nz.co.norronia.driver.android.analytics

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import java.text.DateFormat

import nz.co.norronia.driver.android.R

class MonitoringEventAdapter(private val listener: OnClickListener?) : RecyclerView.Adapter<MonitoringEventViewHolder>() {

    /**
     * Assigning a new list does not notify the adapter, so a refresh has to be triggered
     * separately.
     */
    var events = listOf<MonitoringEvent>()

    private val dateTimeFormatter = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MonitoringEventViewHolder {
        return MonitoringEventViewHolder(
                LayoutInflater.from(parent.context)
                        .inflate(R.layout.cell_monitoring_event, parent, false) as LinearLayout)
    }

    override fun getItemCount(): Int = events.count()

    override fun onBindViewHolder(holder: MonitoringEventViewHolder, position: Int) {
        val currentEvent = events[position]

        // The click handler is set again on each bind so that a recycled cell reports the event
        // now bound to it.
        holder.itemView.setOnClickListener {
            listener?.onClick(currentEvent)
        }

        holder.logTimestampView.text = dateTimeFormatter.format(currentEvent.happenedAt)
        holder.logContentView.text = currentEvent.type
    }
}
