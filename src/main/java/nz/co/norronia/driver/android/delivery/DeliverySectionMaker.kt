/*
 * Groups deliveries into Monday-to-Sunday week sections labelled by their first and last day, and
 * puts deliveries with no createdAt into one shared fallback section. Each delivery's payout is
 * its value, and shouldSumItems returns true so those values are summed.
 */
package nz.co.norronia.driver.android.delivery

import android.content.Context
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import nz.co.norronia.driver.android.R
import nz.co.norronia.driver.android.delivery.model.Delivery
import nz.co.norronia.driver.android.tool.section.Section
import nz.co.norronia.driver.android.tool.section.SectionMaker

class DeliverySectionMaker(val context: Context): SectionMaker<Delivery> {
    companion object {
        const val PATTERN_SECTION = "dd MMMM"
    }

    override fun shouldSumItems(): Boolean = true

    override fun sectionFor(item: Delivery): Section {
        item.createdAt?.let {
            val startCal = Calendar.getInstance()
            startCal.time = it
            // Days elapsed since the most recent Monday
            val daysInWeek = 7
            // Wednesday (DAY_OF_WEEK 4, MONDAY 2) gives (4+7-2)%7 = 2 days back. Sunday (1) gives
            // 6 and Monday gives 0, so every day falls in a week that starts on Monday.
            val daysToRemove = (startCal[Calendar.DAY_OF_WEEK] + daysInWeek - Calendar.MONDAY) % 7
            startCal.add(Calendar.DAY_OF_MONTH, daysToRemove * -1)
            // Locale.US keeps month names in English whatever the device locale is. A week
            // starting 13 March is labelled "13 March - 19 March".
            val sdfSection = SimpleDateFormat(PATTERN_SECTION, Locale.US)
            var label = sdfSection.format(startCal.time)
            val endCal = Calendar.getInstance()
            endCal.time = startCal.time
            endCal.add(Calendar.DAY_OF_MONTH, 6)
            label += " - " + sdfSection.format(endCal.time)
            return Section(label)
        }
        return Section(context.getString(R.string.shift_section_others))
    }

    /**
     * Payout is divided by 100, so 1250 gives 12.5. The unset default of -1 counts as 0.
     */
    override fun valueFor(item: Delivery): Double = if (item.payout > -1) item.payout.div(100.0) else 0.0
}
