/*
 * Binds Bonus items into cells inflated from cell_bonus, and reports taps to the listener passed
 * in. onCreateViewHolder inflates a cell and wraps it in a BonusViewHolder. onBindViewHolder then
 * fills that holder's four text views and hides any that have nothing to show.
 */
package nz.co.norronia.driver.android.bonus

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import nz.co.norronia.driver.android.R
import nz.co.norronia.driver.android.bonus.model.Bonus
import nz.co.norronia.driver.android.tool.section.ItemAdapter

class BonusAdapter(private val listener: OnClickListener) :
    ItemAdapter<Bonus, BonusViewHolder> {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = BonusViewHolder(
        LayoutInflater.from(parent.context)
            .inflate(R.layout.cell_bonus, parent, false) as ConstraintLayout
    )

    override fun onBindViewHolder(holder: BonusViewHolder, currentItem: Bonus) {
        // The listener is set again on every bind, so a recycled cell reports the item it now
        // shows.
        holder.itemView.setOnClickListener { listener.onClick(currentItem) }

        // With no shift, the line reads " (... - ...)".
        val date = currentItem.shift?.getFormattedDate() ?: ""
        val start = currentItem.shift?.shiftSchedule?.formattedStartTime ?: "..."
        val end = currentItem.shift?.shiftSchedule?.formattedEndTime ?: "..."
        holder.bonusShiftView.text = "$date ($start - $end)"
        holder.bonusNameView.apply {
            if (currentItem.name.isNotBlank()) {
                text = currentItem.name
                visibility = View.VISIBLE
            } else
                visibility = View.GONE
        }
        holder.bonusPayoutView.apply {
            val payout = currentItem.formattedPayout
            // A value of -1 or below hides the payout even when formatted text exists.
            if (currentItem.value > -1 && payout != null) {
                text = payout
                visibility = View.VISIBLE
            } else
                visibility = View.GONE
        }
        holder.bonusStatusView.apply {
            currentItem.status?.let {
                text = it
                visibility = View.VISIBLE
            } ?: run { visibility = View.GONE }
        }
    }
}
