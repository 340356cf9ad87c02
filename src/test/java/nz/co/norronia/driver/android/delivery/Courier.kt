/*
 * A test driver for one signed-in driver. Constructing it grants location, sets the device
 * position, launches the app into the map activity and waits for the socket login. Its methods
 * then read and operate the bottom sheets as a user would. Property initialisers and init blocks
 * run in declaration order, so setup happens before start and the socket wait comes after it.
 */
package nz.co.norronia.driver.android.delivery

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import com.fasterxml.jackson.databind.node.ObjectNode
import com.google.android.material.bottomsheet.BottomSheetBehavior
import nz.co.norronia.driver.android.R
import nz.co.norronia.driver.android.TestApp
import nz.co.norronia.driver.android.frame
import nz.co.norronia.driver.android.idleUntil
import nz.co.norronia.driver.android.map.MapActivity
import nz.co.norronia.driver.android.map.MapFragment
import nz.co.norronia.driver.android.tool.SlideButton
import nz.co.norronia.driver.stubserver.SocketServer
import nz.co.norronia.driver.stubserver.StubServer

/** Where the device is: Cuba Street, Wellington. */
const val HERE_LAT = -41.2920
const val HERE_LNG = 174.7770

/**
 * Driver Ana on the map, from the app's start (signed in, location granted, the device at
 * HERE), once the app's socket has authenticated with the stub server.
 */
class Courier {
    init {
        TestApp.signIn("driver-ana")
        TestApp.grantLocation()
        TestApp.locate(HERE_LAT, HERE_LNG)
    }

    /**
     * Fails with a cast error if the launch ends anywhere other than the map activity.
     */
    val activity = TestApp.start() as MapActivity

    init {
        // Waits until the stub socket server has registered the client under the driver's uid.
        idleUntil { SocketServer.clients.containsKey("driver-ana") }
    }

    /**
     * Looked up again on each read, so it follows navigation changes.
     */
    val map: MapFragment
        get() = (activity.supportFragmentManager.findFragmentById(R.id.mapNavFragment) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment as MapFragment

    /**
     * A provider keyed on the activity returns the same view model instance that the activity's
     * screens share.
     */
    val deliveryState: DeliveryStateViewModel get() = ViewModelProvider(activity).get(DeliveryStateViewModel::class.java)

    /** The driver's record on the stub server. */
    val server: ObjectNode get() = StubServer.driver("driver-ana")!!

    /**
     * The view type is inferred at the call site, and a wrong type fails only where the view is
     * used.
     */
    fun <T : View> view(id: Int): T = activity.findViewById(id)


    /**
     * Only STATE_EXPANDED counts, so collapsed or hidden sheets read as not shown.
     */
    fun isShown(sheet: Int) = BottomSheetBehavior.from(view<View>(sheet)).state == BottomSheetBehavior.STATE_EXPANDED

    /** Waits until [sheet] is the one shown among [sheets] (the others hidden). */
    fun waitFor(sheet: Int, sheets: IntArray = DELIVERY_SHEETS) {
        // Each poll advances a frame first, so sheet animations settle before their states are
        // read.
        idleUntil { frame(); isShown(sheet) && sheets.filter { it != sheet }.none { isShown(it) } }
    }

    fun text(sheet: Int, id: Int): String = view<View>(sheet).findViewById<TextView>(id).text.toString()

    fun click(sheet: Int, id: Int) {
        // Clicks even when the view is hidden; frame then runs the work the click posted.
        view<View>(sheet).findViewById<View>(id).performClick()
        frame()
    }

    /** Slides a TextSlideButton of a sheet all the way, as the driver's thumb would. */
    fun slide(sheet: Int, button: Int) {
        val slider = view<View>(sheet).findViewById<View>(button).findViewById<SlideButton>(R.id.slideButton)
        // Sets the slider to full and then sends a lift-off event, so the button sees a finished
        // slide.
        slider.progress = 100
        slider.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
        frame()
    }

    /** The action button of the snackbar showing [message], once it shows. */
    fun snackbar(message: String): View {
        var action: View? = null
        idleUntil {
            frame()
            // Matches the snackbar text exactly and only among shown views. It then takes the
            // action view from the same snackbar layout.
            action = find(activity.window.decorView) { it.id == com.google.android.material.R.id.snackbar_text && (it as TextView).text.toString() == message }
                ?.let { (it.parent as View).findViewById(com.google.android.material.R.id.snackbar_action) }
            action != null
        }
        return action!!
    }

    /**
     * Depth-first: returns the first shown view that matches. Children are visited only when the
     * parent does not match.
     */
    private fun find(view: View, match: (View) -> Boolean): View? = if (view.isShown && match(view)) view
        else (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it), match) } }

    companion object {
        /**
         * The sheets of the delivery flow; waitFor expects all but the awaited one to be hidden.
         */
        val DELIVERY_SHEETS = intArrayOf(R.id.deliveryOfferSheet, R.id.enrouteDeliverySheet, R.id.arrivedDeliverySheet,
            R.id.deliveredDeliverySheet)
        /**
         * The shift sheets, passed to waitFor when the shift state is checked.
         */
        val SHIFT_SHEETS = intArrayOf(R.id.offshiftSheet, R.id.offlineSheet, R.id.waitingForDeliverySheet)
    }
}

