/*
 * Builds the keys that group bounties by payment month: a display label and a sort key, both
 * formatted from the paid date, plus one fixed key for unpaid bounties.
 */
package nz.co.norronia.driver.android.ride

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

data class BountyMonth(val label: String, val ordering: String) {

    companion object {
        private const val MONTH_LABEL_PATTERN = "'Paid in 'MMMM yyyy"
        private val labelFormatter = SimpleDateFormat(MONTH_LABEL_PATTERN, Locale.US)
        private const val MONTH_ORDER_PATTERN = "yyyyMM"
        private val monthFormatter = SimpleDateFormat(MONTH_ORDER_PATTERN, Locale.US)
        private const val NOT_PAID_LABEL = "Recently charged"
        /**
         * Letters compare above digits, so a descending sort on ordering puts this key ahead of
         * any yyyyMM key.
         */
        private const val NOT_PAID_ORDER = "zz"

        val notPaid = BountyMonth(NOT_PAID_LABEL, NOT_PAID_ORDER)

        fun createFrom(paidDate: Date) : BountyMonth {
            val label = labelFormatter.format(paidDate)
            val ordering = monthFormatter.format(paidDate)
            return BountyMonth(label, ordering)
        }
    }
}
