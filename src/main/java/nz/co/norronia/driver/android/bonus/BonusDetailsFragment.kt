/*
 * Shows one Bonus taken from the fragment arguments. onCreate reads the Bonus, and onCreateView
 * inflates the layout. onActivityCreated then fills the text views, since by that point the view
 * exists.
 */
package nz.co.norronia.driver.android.bonus

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import nz.co.norronia.driver.android.R
import nz.co.norronia.driver.android.bonus.model.Bonus

/**
 * Matches the key that BonusDetailsFragmentArgs.toBundle writes.
 */
private const val ARG_BONUS = "argBonus"

/** Shows the details of a single bonus */
class BonusDetailsFragment : Fragment() {

    private var bonus: Bonus? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_bonus_details, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If the arguments are missing or lack this key, bonus stays null and the layout is left
        // unfilled.
        bonus = arguments?.getParcelable(ARG_BONUS)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // requireView is safe to call here because onCreateView has already returned the inflated
        // view.
        bonus?.let { b ->
            requireView().findViewById<TextView>(R.id.bonusName).text = b.name
            requireView().findViewById<TextView>(R.id.bonusStatus).text = b.status
            requireView().findViewById<TextView>(R.id.shiftDate).text =
                b.shift?.getFormattedDetailsDate()
            // A missing shift or schedule shows "..." for each time, which is formatted into
            // shift_timeframe.
            val start = b.shift?.shiftSchedule?.formattedStartTime ?: "..."
            val end = b.shift?.shiftSchedule?.formattedEndTime ?: "..."
            requireView().findViewById<TextView>(R.id.shiftTimes).text =
                getString(R.string.shift_timeframe, start, end)
            // A null payout shows as empty text.
            requireView().findViewById<TextView>(R.id.bonusPayout).text = b.formattedPayout ?: ""
        }
    }

    companion object {
        private const val TAG = "ux-bonus"
    }
}
