/*
 * Shows a bottom sheet while the driver is off shift. display pins it open, and hide makes it
 * hideable and then hides it. fill wires its find-shift button to open the shift list through the
 * given navigation object, and the button does nothing until fill has run.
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
import nz.co.norronia.driver.android.map.MapFragment
import nz.co.norronia.driver.android.map.MapFragmentNavigation

class OffShiftBottomSheet(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    init {
        inflate(context, R.layout.bottom_sheet_offshift, this)
    }

    fun display() {
        Log.d("ux-shift", "Displaying the offshift bottom sheet")

        // from throws unless this view is a direct child of a CoordinatorLayout that carries a
        // BottomSheetBehavior.
        val bottomSheetBehavior = BottomSheetBehavior.from(this)

        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        // Turning hideable off and skipCollapsed on keeps the sheet fully expanded, so the driver
        // cannot swipe it away.
        bottomSheetBehavior.isHideable = false
        bottomSheetBehavior.skipCollapsed = true

        // Records which sheet was shown last, so crash reports carry it.
        FirebaseCrashlytics.getInstance().setCustomKey("last_bottom", javaClass.name)
    }

    fun hide() {
        Log.d("ux-shift", "Hiding the offshift bottom sheet")

        val bottomSheetBehavior = BottomSheetBehavior.from(this)

        // The behavior accepts STATE_HIDDEN only while hideable, so the flag that display cleared
        // is set again first.
        bottomSheetBehavior.isHideable = true

        if (bottomSheetBehavior.isHideable) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        }
    }

    fun fill(mapFragment: MapFragment, mapFragmentNavigation: MapFragmentNavigation) {
        val findShiftButton = findViewById<MaterialButton>(R.id.findShiftButton)
        findShiftButton.setOnClickListener {
            mapFragmentNavigation.navigateToShifts(mapFragment)
        }
    }
}
