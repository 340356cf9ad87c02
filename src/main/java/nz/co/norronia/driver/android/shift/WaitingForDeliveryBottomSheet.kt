/*
 * Shows a bottom sheet while the driver waits for a delivery. display expands it and stops it from
 * being swiped away, and hide makes it hideable and then hides it. fill connects its end-shift
 * button to a callback supplied by the caller.
 */
package nz.co.norronia.driver.android.shift

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.widget.LinearLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.button.MaterialButton
import com.google.firebase.crashlytics.FirebaseCrashlytics
import nz.co.norronia.driver.android.R

class WaitingForDeliveryBottomSheet(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    init {
        inflate(context, R.layout.bottom_sheet_waiting_for_delivery, this)
    }

    fun display() {
        Log.d("ux-shift", "Displaying the bottom sheet waiting for delivery")

        // This requires a CoordinatorLayout parent with a bottom sheet behavior, or it throws.
        val bottomSheetBehavior = BottomSheetBehavior.from(this)

        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        // With hideable off and skipCollapsed on, the sheet stays at full height.
        bottomSheetBehavior.isHideable = false
        bottomSheetBehavior.skipCollapsed = true

        FirebaseCrashlytics.getInstance().setCustomKey("last_bottom", javaClass.name)
    }

    fun hide() {
        Log.d("ux-shift", "Hiding the bottom sheet waiting for delivery")

        val bottomSheetBehavior = BottomSheetBehavior.from(this)

        bottomSheetBehavior.isHideable = true

        if (bottomSheetBehavior.isHideable) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        }
    }

    fun fill(endShift: () -> Unit) {
        // The button has no listener until fill runs, and calling fill again replaces the earlier
        // callback.
        findViewById<MaterialButton>(R.id.endShiftButton).setOnClickListener {
            endShift()
        }
    }
}
