/*
 * Turns LocalShift items into shift list rows. onCreateViewHolder inflates a cell and wraps it in
 * a ShiftViewHolder. onBindViewHolder then fills that holder's time frame, notes and reservation
 * disc, and sends taps to the OnLocalShiftClickListener given at construction.
 */
package nz.co.norronia.driver.android.shift

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import nz.co.norronia.driver.android.R
import nz.co.norronia.driver.android.shift.model.LocalShift
import nz.co.norronia.driver.android.tool.section.ItemAdapter

class LocalShiftAdapter(private val listener: OnLocalShiftClickListener) : ItemAdapter<LocalShift, ShiftViewHolder> {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShiftViewHolder {
        // The root is cast to ConstraintLayout because ShiftViewHolder takes one, so cell_shift's
        // root must be that type. attachToRoot is false because the list attaches the row itself.
        val layout = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.cell_shift, parent, false) as ConstraintLayout

        return ShiftViewHolder(layout)
    }

    override fun onBindViewHolder(holder: ShiftViewHolder, currentItem: LocalShift) {
        // The listener is set on every bind, so a recycled row reports the item it now shows
        // rather than an earlier one.
        holder.itemView.setOnClickListener {
            listener.onClick(currentItem)
        }

        // A missing schedule gives empty start and end strings in the format instead of failing.
        holder.timeFrameView.text =
            holder.itemView.resources.getString(
                R.string.shift_timeframe,
                currentItem.shiftSchedule?.formattedStartTime ?: "",
                currentItem.shiftSchedule?.formattedEndTime ?: ""
            )
        holder.notesView.text = currentItem.notes ?: ""
        holder.notesView.visibility = View.VISIBLE
        // Both branches set an image, so a recycled row never keeps the previous item's disc.
        if (currentItem.isReserved) {
            holder.scheduledView.setImageDrawable(
                holder.scheduledView.context.getDrawable(
                    R.drawable.shape_disc_scheduled
                )
            )
        } else {
            holder.scheduledView.setImageDrawable(
                holder.scheduledView.context.getDrawable(
                    R.drawable.shape_disc_open
                )
            )
        }
    }
}
