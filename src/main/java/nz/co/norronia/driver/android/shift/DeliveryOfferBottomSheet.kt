/*
 * Shows one offered delivery in a bottom sheet and passes the driver's accept or reject to the
 * caller. The init block inflates the layout. fill then writes the fee and a one-line description,
 * and binds both buttons to the given callbacks. display and hide move the sheet through the
 * BottomSheetBehavior that BottomSheetBehavior.from finds on this view. That call throws unless
 * the view sits in a CoordinatorLayout with that behavior attached.
 */
package nz.co.norronia.driver.android.shift

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.widget.LinearLayout
import android.widget.TextView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.button.MaterialButton
import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.util.Date

import nz.co.norronia.driver.android.R
import nz.co.norronia.driver.android.delivery.model.Delivery
import nz.co.norronia.driver.android.ride.PriceFormatter
import nz.co.norronia.driver.android.tool.TextSlideButton
import nz.co.norronia.driver.android.vehicle.TimeFormatter

class DeliveryOfferBottomSheet(
    context: Context,
    attrs: AttributeSet
) : LinearLayout(context, attrs) {

    private val firebaseCrashlytics = FirebaseCrashlytics.getInstance()

    companion object {
        private const val TAG = "ux-delivery"
    }

    init {
        inflate(context, R.layout.bottom_sheet_delivery_offer, this)
    }

    /**
     * Expands the sheet and makes it non-hideable, so the driver cannot swipe the offer away. The
     * "last_bottom" key stores this class name, so crash reports show which sheet was shown last.
     */
    fun display() {
        BottomSheetBehavior.from(this).apply {
            Log.d(TAG, "Display Offered delivery bottom sheet (currently $state)")
            firebaseCrashlytics.log("Display Offered delivery bottom sheet (currently $state)")
            state = BottomSheetBehavior.STATE_EXPANDED
            isHideable = false
            skipCollapsed = true
            firebaseCrashlytics.setCustomKey("last_bottom", this@DeliveryOfferBottomSheet.javaClass.name)
        }
    }

    /**
     * isHideable has to be true before STATE_HIDDEN is set, because the behavior ignores a hidden
     * state on a sheet that cannot hide.
     */
    fun hide() {
        Log.d(TAG, "Hiding the delivery offer bottom sheet")
        BottomSheetBehavior.from(this).apply {
            isHideable = true
            if (isHideable) {
                state = BottomSheetBehavior.STATE_HIDDEN
            }
        }
    }

    fun fill(
        context: Context,
        delivery: Delivery,
        accept: () -> Unit,
        reject: () -> Unit
    ) {
        // The payout is treated as cents and divided by 100 before formatting; for example, 1250
        // becomes 12.5 NZD.
        val deliveryFee = requireNotNull(findViewById<TextView>(R.id.deliveryFee))
        val priceFormatter = PriceFormatter()
        deliveryFee.text =
            priceFormatter.formatPrice(delivery.payout.toDouble() / 100, "NZD")

        val store = delivery.order?.restaurant?.name ?: ""
        // With no order, distance stays null and the description leaves it empty.
        val distance = delivery.order?.run { context.getString(R.string.delivery_distance, (deliveryDistance / 1000).toString()) }

        // estimatedReadyTime holds epoch seconds, and Date expects milliseconds, so it is
        // multiplied by 1000. A null ready time leaves this null.
        val storeReadyTime = delivery.order?.estimatedReadyTime?.let { epochSec ->
            val storeReadyTimeString = TimeFormatter().remainingDurationBefore(Date(epochSec * 1000))

            context.getString(R.string.delivery_description_ready, storeReadyTimeString)
        }
        requireNotNull(findViewById<TextView>(R.id.deliveryDescription)).apply {
            // Each missing part becomes an empty string, so the format string always gets three
            // arguments.
            text = context.getString(R.string.delivery_description, store, distance ?: "", storeReadyTime ?: "")
        }

        requireNotNull(findViewById<TextSlideButton>(R.id.acceptDeliveryButton)).apply {
            setListener { accept() }
            setText(R.string.delivery_accept_action)
        }

        // setOnClickListener replaces any earlier listener, so filling the sheet for a new offer
        // rebinds reject to the new callback.
        requireNotNull(findViewById<MaterialButton>(R.id.rejectDeliveryButton)).apply {
            setOnClickListener { reject() }
        }
    }
}
