/*
 * Interleaves section headers with items in one flat RecyclerView list. Assigning items asks the
 * SectionMaker for each item's section, inserts a header when it changes, and can add each item's
 * value to the current header's total. View types then tell headers from rows: headers are
 * inflated and bound here, and rows go to the ItemAdapter. Headers and totals are computed only in
 * the items setter, so sectionMaker must be set before items.
 */
package nz.co.norronia.driver.android.tool.section

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import nz.co.norronia.driver.android.R
import nz.co.norronia.driver.android.ride.PriceFormatter

/**
 * A wrapper for the default RecyclerView adapter that splits it into sections
 */
class SectionAdapter<T, U : RecyclerView.ViewHolder>(
    private val itemAdapter: ItemAdapter<T, U>,
    var sectionMaker: SectionMaker<T>? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Backs every adapter position: Section entries are headers and the rest are items of type T.
     * It is rebuilt only when items is assigned.
     */
    private val itemsAndSections = mutableListOf<Any?>()
    var items: List<T> = listOf()
        set(newItems) {
            itemsAndSections.clear()
            var lastSection: Section? = null
            newItems.forEach {
                val section = sectionMaker?.sectionFor(it)
                if (section != null) {
                    // Sections compare by title only, so consecutive items with equal-titled
                    // sections share one header; titles A, A, B give header A, two items, header
                    // B, one item.
                    if (section != lastSection) {
                        itemsAndSections.add(section)
                        lastSection = section
                    }
                }
                if (sectionMaker?.shouldSumItems() == true) {
                    // Adds to the most recent header even when sectionFor returned null for this
                    // item; before any header exists, lastSection is null and the value is
                    // dropped.
                    lastSection?.add(sectionMaker?.valueFor(it) ?: 0.0)
                }
                itemsAndSections.add(it)
            }
            field = newItems
        }

    /**
     * Lets Java callers replace the list without clashing with the property's generated setter
     * name.
     */
    @JvmName("replaceItems")
    fun setItems(newItems: List<T>) {
        items = newItems
    }

    companion object {
        private const val TYPE_ITEM = 2001
        private const val TYPE_SECTION = 2002
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_SECTION -> {
                val sectionView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.cell_section, parent, false) as ConstraintLayout
                SectionViewHolder(sectionView)
            }
            else -> itemAdapter.onCreateViewHolder(parent, viewType)
        }
    }

    override fun getItemViewType(position: Int): Int =
        when (itemsAndSections[position]) {
            is Section -> TYPE_SECTION
            else -> TYPE_ITEM
        }

    override fun getItemCount(): Int =
        itemsAndSections.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is SectionViewHolder -> {
                (itemsAndSections[position] as? Section)?.let {
                    holder.sectionTitleView.text = it.title
                    if (sectionMaker?.shouldSumItems() == true) {
                        val total = PriceFormatter().formatPrice(it.total, "NZD")
                        holder.sectionTotalView.text = total
                    }
                }
            }
            else -> itemsAndSections[position]?.let {
                itemAdapter.onBindViewHolder(holder as U, it as T)
            }
        }
    }

    class SectionViewHolder(sectionView: ConstraintLayout) : RecyclerView.ViewHolder(sectionView) {
        val sectionTitleView: TextView = sectionView.findViewById(R.id.sectionTitle)
        val sectionTotalView: TextView = sectionView.findViewById(R.id.sectionTotal)
    }

}
