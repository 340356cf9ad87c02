/*
 * A bottom sheet view shown once a delivery is completed. display expands it and locks it open
 * through the parent's BottomSheetBehavior, and hide hides it again. fill hides the order amount
 * and sends the dismiss button's click to the caller's callback.
 */
package nz.co.norronia.driver.android.shift

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.button.MaterialButton
import com.google.firebase.crashlytics.FirebaseCrashlytics
import nz.co.norronia.driver.android.R
import nz.co.norronia.driver.android.delivery.model.Delivery

class DeliveredDeliveryBottomSheet(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {
    private val firebaseCrashlytics = FirebaseCrashlytics.getInstance()

    init {
        inflate(context, R.layout.bottom_sheet_delivery_delivered, this)
    }

    /**
     * from throws unless this view sits in a CoordinatorLayout with a BottomSheetBehavior.
     */
    fun display() {
        val behavior = BottomSheetBehavior.from(this@DeliveredDeliveryBottomSheet)

        val message = "Display Delivered delivery bottom sheet (currently ${behavior.state})"
        Log.d(TAG, message)
        firebaseCrashlytics.log(message)
        // With hiding, collapsing and dragging off, the user cannot move the sheet from expanded.
        behavior.isHideable = false
        behavior.skipCollapsed = true
        behavior.isDraggable = false
        behavior.state = BottomSheetBehavior.STATE_EXPANDED

        // This overwrites the value any other sheet's display stored, so reports name the sheet
        // shown last.
        firebaseCrashlytics.setCustomKey("last_bottom", javaClass.name)
    }

    fun hide() {
        Log.d(TAG, "Hiding the active delivery bottom sheet")
        val behavior = BottomSheetBehavior.from(this)
        // display left isHideable false, so it is set true before STATE_HIDDEN.
        behavior.isHideable = true
        if (behavior.isHideable) {
            behavior.state = BottomSheetBehavior.STATE_HIDDEN
        }
    }

    fun fill(context: Context, delivery: Delivery, dismiss: () -> Unit) {
        // fill always hides the amount row.
        findViewById<TextView>(R.id.orderAmount).run {
            visibility = View.GONE
        }

        findViewById<MaterialButton>(R.id.dismissButton).run {
            // Each fill sets a new click listener calling the supplied dismiss.
            setOnClickListener {
                dismiss()
            }
        }


    }

    companion object {
        private const val TAG = "ux-delivery"
    }
}
