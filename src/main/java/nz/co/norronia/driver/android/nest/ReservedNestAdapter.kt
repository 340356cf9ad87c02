/*
 * Binds reserved nests to list cells. Each cell shows the address, description, free spots,
 * reservation end time and a small map, and passes taps to an optional listener. Every holder gets
 * the same map style.
 */
package nz.co.norronia.driver.android.nest

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.model.MapStyleOptions
import java.text.DateFormat
import nz.co.norronia.driver.android.R
import nz.co.norronia.driver.android.nest.model.Nest

class ReservedNestAdapter(
  var nests: List<Nest>,
  private val onNestClickListener: OnNestClickListener?,
  private val mapStyle: MapStyleOptions
) : RecyclerView.Adapter<ReservedNestViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReservedNestViewHolder {
        val nestView = LayoutInflater.from(parent.context).inflate(
            R.layout.cell_reserved_nest, parent,
            false
        ) as FrameLayout
        return ReservedNestViewHolder(nestView, mapStyle)
    }

    /**
     * Reads the current nests list, so after nests is reassigned the count follows the new list.
     */
    override fun getItemCount(): Int {
        return nests.size
    }

    override fun onBindViewHolder(holder: ReservedNestViewHolder, position: Int) {
        val currentNest = nests[position]

        // Holders are recycled and the cancel handler shows this spinner, so each bind hides it
        // again.
        holder.nestCancelProgress.visibility = View.GONE
        holder.nestAddressView.text = currentNest.address
        holder.nestDescriptionView.text = currentNest.description
        holder.nestAvailableSpotsView.text = holder.nestView.context.getString(
            R.string.nest_available_spots,
            currentNest.currentCapacity().toString()
        )

        // Short locale time only, for example 3:45 PM, with no date.
        holder.nestReservedUntilView.text = holder.nestView.context.getString(
            R.string.all_reserved_until, DateFormat.getTimeInstance(
                DateFormat.SHORT
            ).format(currentNest.reservedUntil)
        )

        holder.nestView.tag = currentNest
        holder.setMapLocation(currentNest.currentCapacity())

        // Each listener captures the nest bound at this position. With a null listener every tap
        // does nothing, although cancel still shows the spinner.
        holder.nestReleaseButton.setOnClickListener {
            onNestClickListener?.onReleaseNest(currentNest)
        }

        holder.nestCancelButton.setOnClickListener {
            holder.nestCancelProgress.visibility = View.VISIBLE
            onNestClickListener?.onCancelNest(currentNest)
        }

        holder.nestView.setOnClickListener {
            onNestClickListener?.onClickNest(currentNest)
        }
    }
}
