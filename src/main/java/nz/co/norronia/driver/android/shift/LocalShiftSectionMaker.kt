/*
 * Groups shifts under date headings. A shift with an actual date goes under its formatted day, and
 * every other shift shares one "others" section. No values are summed.
 */
package nz.co.norronia.driver.android.shift

import android.content.Context
import nz.co.norronia.driver.android.R
import nz.co.norronia.driver.android.shift.model.LocalShift
import nz.co.norronia.driver.android.tool.section.Section
import nz.co.norronia.driver.android.tool.section.SectionMaker
import org.threeten.bp.format.DateTimeFormatter

class LocalShiftSectionMaker(val context: Context) : SectionMaker<LocalShift> {

    override fun sectionFor(item: LocalShift): Section {
        item.getActualDate()?.let {
            // For example, a date falling on Monday 5 March gives "Monday 05 March"; the year is
            // not shown.
            val str = DateTimeFormatter.ofPattern("EEEE dd MMMM").format(it)
            return Section(str)
        }

        return Section(context.getString(R.string.shift_section_others))
    }

    override fun valueFor(item: LocalShift): Double {
        return 0.0
    }

    override fun shouldSumItems(): Boolean {
        return false
    }
}
