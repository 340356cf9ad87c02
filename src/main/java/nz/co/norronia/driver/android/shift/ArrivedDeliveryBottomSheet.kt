/*
 * A bottom sheet view for a delivery stop the driver has reached. It inflates its own layout, and
 * a caller fills it from a Delivery and then expands or hides it through the BottomSheetBehavior
 * set by its parent. fill picks content from the delivery status. While collecting, it shows the
 * store's name, address, pickup notes and a call-store button. Once arrived, it shows the
 * customer's name, address, instructions with any apartment number, and a call-customer button.
 * display locks the sheet open and tags Crashlytics with the sheet shown last. hide first makes
 * the sheet hideable again.
 */
package nz.co.norronia.driver.android.shift

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.textview.MaterialTextView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.util.Date
import nz.co.norronia.driver.android.R
import nz.co.norronia.driver.android.delivery.model.Delivery
import nz.co.norronia.driver.android.tool.TextSlideButton
import nz.co.norronia.driver.android.vehicle.TimeFormatter

class ArrivedDeliveryBottomSheet(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {
    /**
     * Used only to log display calls and to record which sheet class was shown last.
     */
    private val firebaseCrashlytics = FirebaseCrashlytics.getInstance()

    init {
        // The layout is inflated with this view as root, so the findViewById calls in fill find
        // child views of this sheet.
        inflate(context, R.layout.bottom_sheet_delivery_arrived, this)
    }

    fun display() {
        // from throws if this view's layout params carry no BottomSheetBehavior, so the sheet must
        // sit in a CoordinatorLayout with that behavior set.
        val behavior = BottomSheetBehavior.from(this@ArrivedDeliveryBottomSheet)

        val message = "Display Arrived delivery bottom sheet (currently ${behavior.state})"
        Log.d(TAG, message)
        firebaseCrashlytics.log(message)
        // With hiding, collapsing and dragging all off, expanded is the only state the user can
        // reach, so the driver cannot swipe the sheet away.
        behavior.isHideable = false
        behavior.skipCollapsed = true
        behavior.isDraggable = false
        behavior.state = BottomSheetBehavior.STATE_EXPANDED

        // Each sheet's display writes the same key, so a crash report names the class of the sheet
        // shown most recently.
        firebaseCrashlytics.setCustomKey("last_bottom", javaClass.name)
    }

    fun hide() {
        Log.d(TAG, "Hiding the active delivery bottom sheet")
        val behavior = BottomSheetBehavior.from(this)
        // display leaves isHideable false, and STATE_HIDDEN needs it true, so it is turned back on
        // before hiding.
        behavior.isHideable = true
        if (behavior.isHideable) {
            behavior.state = BottomSheetBehavior.STATE_HIDDEN
        }
    }

    /**
     * Each call rewrites the shared views for the current status. Any view a branch does not touch
     * keeps what an earlier fill set. For a status other than COLLECTING or ARRIVED, only the
     * ready-time label and the slide button's listener change.
     */
    fun fill(context: Context, delivery: Delivery, startDelivery: () -> Unit) {
        // Set estimated readyTime
        delivery.order?.let { order ->
            val duration = order.estimatedReadyTime?.let {
                // estimatedReadyTime is multiplied by 1000 for Date's milliseconds, so
                // 1,700,000,000 becomes 1,700,000,000,000 ms.
                TimeFormatter().remainingDurationBefore(Date(it * 1000))
            }
            // A null ready time, or a null result from remainingDurationBefore, hides the label. A
            // null order skips this block and leaves the label as it was.
            if (duration != null) {
                findViewById<MaterialTextView>(R.id.timeBeforeReady).run {
                    text = duration
                    visibility = View.VISIBLE
                }
            } else {
                findViewById<MaterialTextView>(R.id.timeBeforeReady).run {
                    visibility = View.GONE
                }
            }
        }


        if (delivery.hasDeliveryStatus(Delivery.DeliveryStatus.COLLECTING)) {
            // A missing restaurant gives an empty name in the formatted pickup text rather than no
            // text.
            val storeName = delivery.order?.restaurant?.name ?: ""
            findViewById<MaterialTextView>(R.id.deliveryAction).run {
                text = context.getString(R.string.delivery_pickup, storeName)
            }
            findViewById<TextView>(R.id.deliveryAddress).run {
                text = delivery.order?.restaurant?.address ?: ""
            }

            findViewById<TextView>(R.id.deliveryNotesLabel).run {
                text = context.getString(R.string.delivery_store_notes);
            }

            findViewById<TextView>(R.id.deliveryNotesContent).run {
                // Missing pickup notes show the generic unknown-notes string.
                text = delivery.order?.restaurant?.pickUpNotes ?: context.getString(R.string.delivery_notes_unknown)

            }

            // The listener is set again on every fill, so a tap dials the phone of the delivery
            // given last. A missing phone makes the tap do nothing.
            findViewById<ImageButton>(R.id.callButton).setOnClickListener {
                delivery.order?.restaurant?.phone?.let { dialPhoneNumber(it, context) }
            }

            // tooltipText exists only from API 26. contentDescription below is set on every
            // version for accessibility.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                findViewById<ImageButton>(R.id.callButton).tooltipText =
                    context.getString(R.string.delivery_call_store)
            }
            findViewById<ImageButton>(R.id.callButton).contentDescription =
                context.getString(R.string.delivery_call_store)

            findViewById<ImageButton>(R.id.callButton).visibility = View.VISIBLE
            findViewById<TextView>(R.id.ordersLabel).text = context.getString(R.string.delivery_pickup_order)
            findViewById<MaterialTextView>(R.id.customerName).text = delivery.order?.user?.displayName
            findViewById<MaterialTextView>(R.id.orderNumber).text = delivery.order?.code


            findViewById<TextSlideButton>(R.id.pickedOrDroppedButton).run {
                setText(R.string.delivery_start_delivery_action)
            }
        } else if (delivery.hasDeliveryStatus(Delivery.DeliveryStatus.ARRIVED)) {
            // The ready-time label is hidden here even when the block above showed an estimate.
            findViewById<MaterialTextView>(R.id.timeBeforeReady).run {
                visibility = View.GONE
            }

            findViewById<MaterialTextView>(R.id.deliveryAction).run {
                val username: String? = delivery.order?.user?.displayName
                text = context.getString(R.string.delivery_dropoff, username)
            }

            // The address row is shown only when the order has an address.
            delivery.order?.address?.let {
                findViewById<TextView>(R.id.deliveryAddress).run {
                    text = it
                    visibility = View.VISIBLE
                }
            } ?: run {

                findViewById<TextView>(R.id.deliveryAddress).run {
                    visibility = View.GONE
                }
            }

            findViewById<TextView>(R.id.deliveryNotesLabel).run {
                text = context.getString(R.string.delivery_customer_notes)
            }

            var deliveryNotes: String = delivery.order?.deliveryInstructions ?: context.getString(R.string.delivery_notes_unknown)
            // When there is an apartment number, it and the notes (or the unknown placeholder) go
            // together into one format string.
            if (delivery.order?.aptNumber != null) {
                deliveryNotes = context.getString(R.string.delivery_customer_apt, delivery.order?.aptNumber, deliveryNotes)
            }

            findViewById<TextView>(R.id.deliveryNotesContent).run {
                text = deliveryNotes
            }

            findViewById<ImageButton>(R.id.callButton).setOnClickListener {
                delivery.order?.user?.phone?.let { dialPhoneNumber(it, context) }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                findViewById<ImageButton>(R.id.callButton).tooltipText =
                    context.getString(R.string.delivery_call_customer)
            }
            findViewById<ImageButton>(R.id.callButton).contentDescription =
                context.getString(R.string.delivery_call_customer)

            findViewById<ImageButton>(R.id.callButton).visibility = View.VISIBLE
            findViewById<TextView>(R.id.ordersLabel).text = context.getString(R.string.delivery_dropoff_order)
            findViewById<MaterialTextView>(R.id.customerName).text = delivery.order?.user?.displayName
            findViewById<MaterialTextView>(R.id.orderNumber).text = delivery.order?.code

            findViewById<TextSlideButton>(R.id.pickedOrDroppedButton).run {
                setText(R.string.delivery_delivered_action)
            }
        }

        // This runs after both branches, so the slide button calls startDelivery whatever the
        // status.
        findViewById<TextSlideButton>(R.id.pickedOrDroppedButton).run {
            setListener {
                startDelivery()
            }
        }
    }

    private fun dialPhoneNumber(phoneNumber: String, context: Context) {
        // The number is trimmed and given the tel: scheme. ACTION_DIAL opens the dialer prefilled
        // without placing the call, so no call permission is needed.
        val intent = Intent(Intent.ACTION_DIAL).apply {
            data = Uri.parse("tel:${phoneNumber.trim()}")
        }
        ContextCompat.startActivity(context, intent, null)
    }

    companion object {
        /**
         * Both delivery sheets log under this same tag.
         */
        private const val TAG = "ux-delivery"
    }
}
