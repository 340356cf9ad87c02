/*
 * Gives the UI tests user-level actions and readings over a running Robolectric activity: starting
 * signed in on the map, opening drawer items, switching tabs, reading sectioned lists as text,
 * tapping rows, confirming dialogs, toggling the network and pulling to refresh. Most actions end
 * in idleUntil, so the app's queued work runs before the test looks again. Lists are read by
 * binding a fresh view holder for every adapter position and joining the visible texts, which
 * gives plain strings that rows, sectionOf and tapRow all share. offline keeps the network it
 * removed in a private field, so a call with true has to come before the call with false.
 */
package nz.co.norronia.driver.android.shift

import android.app.Dialog
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import nz.co.norronia.driver.android.R
import nz.co.norronia.driver.android.TestApp
import nz.co.norronia.driver.android.idleUntil
import nz.co.norronia.driver.android.tool.section.SectionAdapter
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** What a test does on the screens of the shift, earnings and thank-you jobs, as a user would. */
object Screens {
    /** Ana signed in, location granted, the app started from its launcher: the map. */
    fun startOnMap(): FragmentActivity {
        // Sign-in and the location grant come before start, so the app opens straight onto the map
        // rather than a sign-in or permission screen.
        TestApp.signIn()
        TestApp.grantLocation()
        return TestApp.start() as FragmentActivity
    }

    /**
     * Null when the nav controller has no current destination.
     */
    fun destination(activity: FragmentActivity): Int? =
        activity.findNavController(R.id.mapNavFragment).currentDestination?.id

    /** Taps a drawer item; waits for its screen. */
    fun openFromDrawer(activity: FragmentActivity, itemId: Int) {
        // Fires the menu item's action as a tap would; the wait assumes drawer item ids equal
        // their navigation destination ids.
        activity.findViewById<NavigationView>(R.id.mapNavView).menu.performIdentifierAction(itemId, 0)
        idleUntil { destination(activity) == itemId }
    }

    /**
     * Both !! throw if the nav host is missing or has no primary fragment, so this may only be
     * called once a screen is showing.
     */
    fun screen(activity: FragmentActivity): Fragment =
        activity.supportFragmentManager.findFragmentById(R.id.mapNavFragment)!!.childFragmentManager.primaryNavigationFragment!!

    fun tabs(activity: FragmentActivity): List<String> = activity.findViewById<TabLayout>(R.id.tabs).let { tabs ->
        (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() }
    }

    fun selectTab(activity: FragmentActivity, position: Int) {
        activity.findViewById<TabLayout>(R.id.tabs).getTabAt(position)!!.select()
        idleUntil { true }
    }

    /** The page of the screen's tabs showing now. */
    fun page(activity: FragmentActivity): Fragment =
        screen(activity).childFragmentManager.fragments.single { it.isResumed }

    /** The list with this id on the page showing now. */
    fun list(activity: FragmentActivity, id: Int): RecyclerView = page(activity).requireView().findViewById(id)

    /**
     * The rows of a sectioned list as they read, each row's texts joined by " | "; section headers
     * start with "# ".
     */
    fun rows(list: RecyclerView): List<String> {
        // The cast makes this fail at once for any list that is not sectioned.
        val adapter = list.adapter as SectionAdapter<*, *>
        return (0 until adapter.itemCount).map { position ->
            val holder = adapter.createViewHolder(list, adapter.getItemViewType(position))
            adapter.bindViewHolder(holder, position)
            val texts = texts(holder.itemView).joinToString(" | ")
            if (holder is SectionAdapter.SectionViewHolder) "# $texts" else texts
        }
    }

    /** The section header the first row containing [text] is listed under. */
    fun sectionOf(rows: List<String>, text: String): String =
        rows.subList(0, rows.indexOfFirst { text in it }).last { it.startsWith("# ") }

    /** Scrolls to the first row containing [text] (below the section header [under]) and taps it. */
    fun tapRow(list: RecyclerView, text: String, under: String? = null) {
        val rows = rows(list)
        // Index of the given header, or -1 with no header, so the search below starts from the
        // top; a header that is absent fails the check.
        val start = under?.let { rows.indexOf("# $it").also { index -> check(index >= 0) { "no section $it in $rows" } } } ?: -1
        val position = rows.withIndex().indexOfFirst { (index, row) -> index > start && text in row }
        check(position >= 0) { "no row with $text in $rows" }
        list.scrollToPosition(position)
        // The holder exists only after the scroll has laid the row out, and a click needs the real
        // on-screen view.
        idleUntil { list.findViewHolderForAdapterPosition(position) != null }
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idleUntil { true }
    }

    /**
     * The network that was active at the last offline(true); offline(false) puts back whatever is
     * held here.
     */
    private var network: NetworkInfo? = null

    /** Takes the device off the network, or puts it back on the network it had. */
    fun offline(offline: Boolean) {
        val connectivity = TestApp.app.getSystemService(ConnectivityManager::class.java)
        if (offline) network = connectivity.activeNetworkInfo
        // Robolectric's shadow connectivity manager then reports no active network, which the app
        // reads as offline.
        shadowOf(connectivity).setActiveNetworkInfo(if (offline) null else network)
    }

    /** The offline view of the page showing now. */
    fun offlineView(activity: FragmentActivity): SwipeRefreshLayout =
        page(activity).requireView().findViewById(R.id.swipeToRefreshOfflineMode)

    /** Pulls [swipe] to refresh, as its swipe gesture ends. */
    fun pull(swipe: SwipeRefreshLayout) {
        // Reads the private listener by reflection and calls onRefresh directly, skipping the drag
        // gesture and spinner; this depends on the field name mListener and fails if no listener
        // was set.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        idleUntil { true }
    }

    /** Confirms the dialog showing now (its positive button); returns its title and message. */
    fun confirmDialog(): List<String> {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Fails if the latest dialog has already closed, so an old dialog is never confirmed by
        // mistake.
        check(dialog.isShowing)
        // Texts are read before the click, which closes the dialog; they are title, message, then
        // button labels.
        val content = texts(dialog.window!!.decorView)
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick()
        idleUntil { true }
        return content
    }

    /** Like idleUntil, and lets the app's clock run on (snackbars come and go by animations and timeouts). */
    fun waitFor(done: () -> Boolean) {
        val looper = shadowOf(Looper.getMainLooper())
        // Each failed check moves the main looper's clock on 50 ms, so delayed posts such as
        // snackbar timeouts fire while waiting.
        idleUntil { done().also { if (!it) looper.idleFor(Duration.ofMillis(50)) } }
    }


    /**
     * Checks only each view's own visibility, not its parents', in depth-first order from the
     * root.
     */
    fun texts(view: View): List<String> =
        all(view).filter { it is TextView && it.visibility == View.VISIBLE && it.text.isNotBlank() }
            .map { (it as TextView).text.toString() }

    fun text(activity: FragmentActivity, id: Int): String = activity.findViewById<TextView>(id).text.toString()

    /**
     * Pre-order walk: a view comes before its children, which keeps texts in layout order.
     */
    private fun all(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { all(view.getChildAt(it)) } else emptyList()
}
