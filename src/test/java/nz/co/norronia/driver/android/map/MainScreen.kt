/*
 * Drives MapActivity for the map tests. The constructor starts the app with the given intent, and
 * the getters read the nav controller, toolbar, title and current fragment afresh on each call.
 * Every action ends with frame(), so views and menus reflect the action before the test asserts.
 * map and markers() poll rather than read once, because the map and its markers arrive
 * asynchronously.
 */
package nz.co.norronia.driver.android.map

import android.content.Intent
import android.view.Menu
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.google.android.material.navigation.NavigationView
import nz.co.norronia.driver.android.R
import nz.co.norronia.driver.android.TestApp
import nz.co.norronia.driver.android.frame
import nz.co.norronia.driver.android.idleUntil

/** The main screen from the app's start, driven as the driver would. */
class MainScreen(intent: Intent = TestApp.launcherIntent) {
    /**
     * The cast fails at construction if the start-up gates send the app anywhere but the map.
     */
    val activity = TestApp.start(intent) as MapActivity

    val nav: NavController get() = activity.findNavController(R.id.mapNavFragment)
    /**
     * The !! fails when the nav graph has no current destination.
     */
    val destination: Int get() = nav.currentDestination!!.id
    val toolbar: Toolbar get() = activity.findViewById(R.id.mapToolbar)
    val title: String get() = activity.findViewById<TextView>(R.id.toolbarTitle).text.toString()

    fun screen(): Fragment = (activity.supportFragmentManager.findFragmentById(R.id.mapNavFragment) as NavHostFragment)
        .childFragmentManager.primaryNavigationFragment!!

    /** The map stand-in once MapFragment has it. */
    val map: GoogleMap
        get() {
            // runCatching absorbs both a screen that is not yet a MapFragment and a googleMap that
            // cannot be read yet, so the wait ends at the first successful read.
            idleUntil { runCatching { (screen() as MapFragment).googleMap }.isSuccess }
            return (screen() as MapFragment).googleMap
        }


    /** The toolbar's options menu as it is shown now. */
    fun menu(): Menu {
        // Runs a frame first so that the menu reflects the latest state.
        frame()
        return toolbar.menu
    }

    fun tapMenu(id: Int) {
        // performIdentifierAction returns false for an item that is not in the menu, and the check
        // then fails with this message rather than doing nothing.
        check(menu().performIdentifierAction(id, 0)) { "menu item not shown" }
        frame()
    }

    fun drawer(id: Int) {
        activity.findViewById<NavigationView>(R.id.mapNavView).menu.performIdentifierAction(id, 0)
        frame()
    }

    fun click(id: Int) {
        activity.findViewById<View>(id).performClick()
        frame()
    }

    /**
     * The safe call makes a view that is missing from the layout count as not visible.
     */
    fun visible(id: Int) = activity.findViewById<View>(id)?.visibility == View.VISIBLE

    /** The markers once there are [count]. */
    fun markers(count: Int): List<Marker> {
        // Runs a frame on each poll, so newly drawn markers are counted.
        idleUntil { frame(); map.markers.size == count }
        return map.markers
    }
}

