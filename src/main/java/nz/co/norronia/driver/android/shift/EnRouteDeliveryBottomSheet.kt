/*
 * Guides the driver through an accepted delivery, first to the store and then to the customer.
 * fill picks its content from the delivery status. ENROUTE shows the store's name, address, pickup
 * notes and phone, and DELIVERING shows the customer's name, address, instructions and phone. Any
 * other status leaves those fields as an earlier fill set them. The directions and arrived buttons
 * are bound on every call. The call button opens the dialer through dialPhoneNumber, and display
 * and hide drive the BottomSheetBehavior attached to this view.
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
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.util.Date

import nz.co.norronia.driver.android.R
import nz.co.norronia.driver.android.delivery.model.Delivery
import nz.co.norronia.driver.android.tool.TextSlideButton
import nz.co.norronia.driver.android.vehicle.TimeFormatter

class EnRouteDeliveryBottomSheet(context: Context, attrs: AttributeSet) :
    ConstraintLayout(context, attrs) {

    private val firebaseCrashlytics = FirebaseCrashlytics.getInstance()

    companion object {
        private const val TAG = "ux-delivery"
    }

    init {
        inflate(context, R.layout.bottom_sheet_delivery_enroute, this)

    }

    /**
     * Locks the sheet open and expanded, and records this class as the last sheet shown for crash
     * reports.
     */
    fun display() {
        BottomSheetBehavior.from(this).apply {
            Log.d(TAG, "Display Enroute delivery bottom sheet (currently $state)")
            firebaseCrashlytics.log("Display Enroute delivery bottom sheet (currently $state)")
            isHideable = false
            skipCollapsed = true
            state = BottomSheetBehavior.STATE_EXPANDED
            firebaseCrashlytics.setCustomKey("last_bottom", this@EnRouteDeliveryBottomSheet.javaClass.name)
        }
    }

    /**
     * The sheet must become hideable first, or the behavior ignores STATE_HIDDEN.
     */
    fun hide() {
        Log.d(TAG, "Hiding the active delivery bottom sheet")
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
        openDirections: () -> Unit,
        arrived: () -> Unit
    ) {
        // The ready-time row is set only when an order exists. With a null order its visibility
        // stays as it was.
        delivery.order?.let { order ->
            if (order.estimatedReadyTime != null) {
                // Epoch seconds are multiplied by 1000 to get the milliseconds Date expects.
                val timeBeforeReady = delivery.order?.estimatedReadyTime?.run {
                    TimeFormatter().remainingDurationBefore(Date(this * 1000))
                }
                findViewById<MaterialTextView>(TimeBeforeReadyField).text = timeBeforeReady
                findViewById<MaterialTextView>(TimeBeforeReadyField).visibility = View.VISIBLE
            } else
                findViewById<MaterialTextView>(TimeBeforeReadyField).visibility = View.GONE
        }

        // ENROUTE is checked first, so the pickup content wins if both checks would match.
        if (delivery.hasDeliveryStatus(Delivery.DeliveryStatus.ENROUTE)) {

            val store = delivery.order?.restaurant?.name ?: ""

            requireNotNull(findViewById<MaterialTextView>(ActionField)).apply {
                text = context.getString(R.string.delivery_pickup, store)
            }
            requireNotNull(findViewById<TextView>(AddressField)).apply {
                text = (delivery.order?.restaurant?.address ?: "")
            }

            requireNotNull(findViewById<TextView>(NotesLabelField)).apply {
                text = context.getString(R.string.delivery_store_notes)
            }
            requireNotNull(findViewById<TextView>(NotesContentField)).apply {
                // With no pickup notes, the placeholder string is shown instead of an empty field.
                text = (delivery.order?.restaurant?.pickUpNotes
                    ?: context.getString(R.string.delivery_notes_unknown))
            }

            // The phone is read when the button is tapped. A null phone makes the tap do nothing.
            requireNotNull(findViewById<ImageButton>(CallButton)).run {
                setOnClickListener {
                    val phone = delivery.order?.restaurant?.phone
                    phone?.let {
                        dialPhoneNumber(phone, context)
                    }
                }
                // tooltipText exists only from API 26. The content description is set on every
                // version so accessibility tools can read the button.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    requireNotNull(findViewById<ImageButton>(CallButton)).tooltipText =
                        context.getString(R.string.delivery_call_store)
                }
                findViewById<ImageButton>(CallButton).contentDescription =
                    context.getString(R.string.delivery_call_store)

                findViewById<ImageButton>(CallButton).visibility = View.VISIBLE
            }

            findViewById<TextSlideButton>(ArrivedButton).apply {
                setText(R.string.delivery_arrived_at_restaurant_action)
            }

        } else if (delivery.hasDeliveryStatus(Delivery.DeliveryStatus.DELIVERING)) {
            // Hides the ready-time row even if the block above just showed it, because that block
            // runs first and ready time matters only before pickup.
            findViewById<MaterialTextView>(TimeBeforeReadyField).visibility = View.GONE

            requireNotNull(findViewById<MaterialTextView>(ActionField)).apply {
                text = context.getString(
                    R.string.delivery_dropoff,
                    delivery.order?.user?.displayName
                )
            }
            val address = delivery.order?.address

            // The address row is hidden when there is no drop-off address. A later fill with an
            // address shows it again.
            if (address != null) {
                requireNotNull(findViewById<TextView>(AddressField)).apply {
                    text = address
                }
                findViewById<TextView>(AddressField).visibility = View.VISIBLE
            } else
                findViewById<TextView>(AddressField).visibility = View.GONE


            requireNotNull(findViewById<TextView>(NotesLabelField)).apply {
                text = context.getString(R.string.delivery_customer_notes)
            }

            // var because an apartment number wraps the notes. For example, aptNumber "4" with no
            // instructions formats delivery_customer_apt with "4" and the placeholder.
            var deliveryNotes = (delivery.order?.deliveryInstructions
                ?: context.getString(R.string.delivery_notes_unknown))
            delivery.order?.aptNumber?.let {
                deliveryNotes = context.getString(R.string.delivery_customer_apt, it, deliveryNotes)
            }

            requireNotNull(findViewById<TextView>(NotesContentField)).apply {
                text = deliveryNotes
            }

            requireNotNull(findViewById<ImageButton>(CallButton)).run {
                setOnClickListener {
                    val phone = delivery.order?.user?.phone
                    phone?.let {
                        dialPhoneNumber(phone, context)
                    }
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    requireNotNull(findViewById<ImageButton>(CallButton)).tooltipText =
                        context.getString(R.string.delivery_call_customer)
                }
                findViewById<ImageButton>(CallButton).contentDescription =
                    context.getString(R.string.delivery_call_customer)

                findViewById<ImageButton>(CallButton).visibility = View.VISIBLE
            }

            findViewById<TextSlideButton>(ArrivedButton).apply {
                setText(R.string.delivery_arrived_at_customer_action)
            }
        }

        // Both listeners are bound whatever the status, so arrived() fires at either stage and the
        // caller must tell which stage it is.
        findViewById<MaterialButton>(DirectionsButton).apply {
            setOnClickListener { openDirections() }
        }

        findViewById<TextSlideButton>(ArrivedButton).apply {
            setListener { arrived() }
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in but places no call. The number is
     * trimmed first so surrounding whitespace does not end up in the tel: URI.
     */
    private fun dialPhoneNumber(
        phoneNumber: String,
        context: Context
    ) {
        val uri = "tel:" + phoneNumber.trim()
        val dialerIntent = Intent(Intent.ACTION_DIAL).apply {
            data = Uri.parse(uri)
        }
        ContextCompat.startActivity(
            context,
            dialerIntent,
            null
        )
    }
}

/**
 * These private aliases of R.id values let fill refer to the views by short names, and they are
 * visible only in this file.
 */
private const val TimeBeforeReadyField = R.id.timeBeforeReady
private const val ActionField = R.id.deliveryAction
private const val AddressField = R.id.deliveryAddress
private const val NotesLabelField = R.id.deliveryNotesLabel
private const val NotesContentField = R.id.deliveryNotesContent
private const val DirectionsButton = R.id.directionsButton
private const val ArrivedButton = R.id.arrivedButton
private const val CallButton = R.id.callButton
