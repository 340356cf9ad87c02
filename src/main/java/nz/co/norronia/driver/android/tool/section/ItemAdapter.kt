package nz.co.norronia.driver.android.tool.section

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Creates and binds the item rows of a SectionAdapter
 */
interface ItemAdapter<T, U : RecyclerView.ViewHolder> {
    fun onCreateViewHolder(parent: ViewGroup, viewType: Int): U
    /**
     * Called only for item rows, because SectionAdapter binds section headers itself.
     */
    fun onBindViewHolder(holder: U, currentItem: T)
}
