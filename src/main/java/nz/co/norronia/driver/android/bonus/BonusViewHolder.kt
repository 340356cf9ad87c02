/*
 * Holds the four text views of a bonus cell. They are looked up once when the holder is built, so
 * BonusAdapter can fill them on every bind without searching again.
 */
package nz.co.norronia.driver.android.bonus

import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import nz.co.norronia.driver.android.R

class BonusViewHolder(bonusView: ConstraintLayout) : RecyclerView.ViewHolder(bonusView) {
    val bonusShiftView: TextView = bonusView.findViewById(R.id.bonusShift)
    val bonusNameView: TextView = bonusView.findViewById(R.id.bonusName)
    val bonusPayoutView: TextView = bonusView.findViewById(R.id.bonusPayout)
    val bonusStatusView: TextView = bonusView.findViewById(R.id.bonusStatus)
}
