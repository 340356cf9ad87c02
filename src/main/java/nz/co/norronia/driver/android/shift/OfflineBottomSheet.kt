/*
 * Shows a bottom sheet while the driver is offline, using the same display and hide steps as the
 * other shift sheets. fill gives its start-shift button a callback, which leaves actually starting
 * a shift to the caller.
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

class OfflineBottomSheet(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    init {
        inflate(context, R.layout.bottom_sheet_offline, this)
    }

    fun display() {
        Log.d("ux-shift", "Displaying the offline bottom sheet")

        // This throws unless the view is a CoordinatorLayout child carrying a bottom sheet
        // behavior.
        val bottomSheetBehavior = BottomSheetBehavior.from(this)

        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        bottomSheetBehavior.isHideable = false
        bottomSheetBehavior.skipCollapsed = true

        // All the sheets share this key, so it holds whichever sheet was displayed last.
        FirebaseCrashlytics.getInstance().setCustomKey("last_bottom", javaClass.name)
    }

    fun hide() {
        Log.d("ux-shift", "Hiding the offline bottom sheet")

        val bottomSheetBehavior = BottomSheetBehavior.from(this)

        // Hideable must be restored before STATE_HIDDEN is requested, since the behavior refuses
        // to hide while not hideable.
        bottomSheetBehavior.isHideable = true

        if (bottomSheetBehavior.isHideable) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        }
    }

    fun fill(startShift: () -> Unit) {
        val startShiftButton = findViewById<MaterialButton>(R.id.startShiftButton)
        startShiftButton.setOnClickListener {
            startShift()
        }
    }
}
