/*
 * Sorts bonuses into Monday-to-Sunday week sections. It also gives the amount each bonus adds to
 * its section's total, and that total is enabled by shouldSumItems.
 */
package nz.co.norronia.driver.android.bonus

import android.content.Context
import nz.co.norronia.driver.android.R
import nz.co.norronia.driver.android.bonus.model.Bonus
import nz.co.norronia.driver.android.tool.section.Section
import nz.co.norronia.driver.android.tool.section.SectionMaker
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter

class BonusSectionMaker(val context: Context) : SectionMaker<Bonus> {

    companion object {
        const val PATTERN_SECTION = "dd MMMM"
    }

    override fun sectionFor(item: Bonus): Section {
        // The ISO date is moved back to its Monday. For example, Thursday has value 4, so 3 days
        // are subtracted. The title then spans that Monday to six days later. A bonus without a
        // date goes into the "others" section.
        val title = item.shift?.date?.let {
            val firstDay = LocalDate.parse(it)
            val dayOfWeek = firstDay.dayOfWeek.value
            val monday = firstDay.minusDays((dayOfWeek - DayOfWeek.MONDAY.value).toLong())
            val fmt = DateTimeFormatter.ofPattern(PATTERN_SECTION)
            "${monday.format(fmt)} - ${monday.plusDays(6).format(fmt)}"
        } ?: context.getString(R.string.shift_section_others)
        return Section(title)
    }

    /**
     * Values are divided by 100, so 2550 becomes 25.5. Declined bonuses add 0.
     */
    override fun valueFor(item: Bonus) =
        if (item.status != "declined") item.value / 100.0 else 0.00

    override fun shouldSumItems() = true
}
