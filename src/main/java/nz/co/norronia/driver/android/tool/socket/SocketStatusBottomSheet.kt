/*
 * A LinearLayout that inflates the socket status layout into itself and is shown and hidden
 * through its BottomSheetBehavior. display expands the sheet and hide hides it. fill sets the
 * message text and background colour from a SocketStatus. A CONNECTED status schedules a hide one
 * second later, and every fill cancels any pending hide first, so only the latest status decides.
 * BottomSheetBehavior.from throws unless this view is a child of a CoordinatorLayout with a
 * BottomSheetBehavior attached.
 */
package nz.co.norronia.driver.android.tool.socket

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.firebase.crashlytics.FirebaseCrashlytics
import nz.co.norronia.driver.android.R

class SocketStatusBottomSheet @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet
) : LinearLayout(context, attrs) {

    init {
        inflate(context, R.layout.bottom_sheet_socket_status, this)
    }

    fun display() {
        Log.d("ux-socket", "Displaying the socket status bottom sheet")
        BottomSheetBehavior.from(this).apply {
            state = BottomSheetBehavior.STATE_EXPANDED
            // Not hideable, so the user cannot swipe the sheet away while it is shown, and
            // skipCollapsed keeps it from resting half open.
            isHideable = false
            skipCollapsed = true
        }
        // Records the class name under the crash key "last_bottom", so crash reports show which
        // sheet was last displayed.
        FirebaseCrashlytics.getInstance().setCustomKey("last_bottom", this::class.java.name )
    }

    fun hide() {
        Log.d("ux-socket", "Hiding the socket status bottom sheet")
        BottomSheetBehavior.from(this).apply {
            // The behavior does not accept STATE_HIDDEN while isHideable is false, so hideability
            // must be switched on before the state change.
            isHideable = true
            if (isHideable)
                state = BottomSheetBehavior.STATE_HIDDEN
        }
    }

    private val hideLater = Runnable { hide() }

    fun fill(status: SocketStatus) {
        findViewById<TextView>(R.id.socketStatus).setText(status.messageResId)
        // Drops a hide scheduled by an earlier CONNECTED status. Without this, for example,
        // CONNECTED followed 500 ms later by DISCONNECTED would still hide the sheet at 1000 ms.
        removeCallbacks(hideLater)
        if (status == SocketStatus.CONNECTED)
            postDelayed(hideLater, 1000L)
        // Context.getColor needs API 23, so on older devices only the text changes and the
        // background stays as it was.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            when (status) {
                SocketStatus.CONNECTED -> {
                    findViewById<TextView>(R.id.socketStatus).setBackgroundColor(context.getColor(R.color.connected))
                }
                SocketStatus.CONNECT_ERROR,
                SocketStatus.DISCONNECTED -> {
                    findViewById<TextView>(R.id.socketStatus).setBackgroundColor(context.getColor(R.color.disconnected))
                }
                else -> {
                    findViewById<TextView>(R.id.socketStatus).setBackgroundColor(context.getColor(R.color.colorPrimaryLight))
                }
            }
        }
    }

}
