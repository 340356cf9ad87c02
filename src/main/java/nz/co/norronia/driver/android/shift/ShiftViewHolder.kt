/*
 * Holds a shift row's time frame text, notes text and reservation image. Each view is looked up
 * once when the holder is made, so binding never searches the row again.
 */
package nz.co.norronia.driver.android.shift

import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import nz.co.norronia.driver.android.R

class ShiftViewHolder(itemView: ConstraintLayout) : RecyclerView.ViewHolder(itemView) {
    val timeFrameView: TextView = itemView.findViewById(R.id.shiftTimeframe)
    val notesView: TextView = itemView.findViewById(R.id.shiftNotes)
    val scheduledView: ImageView = itemView.findViewById(R.id.shiftScheduled)
}
