/*
 * Drives the app's MapActivity under Robolectric for tests. start() launches the app and keeps the
 * activity. After that, each action taps a view, menu item or back button and then calls idleUntil
 * so the work it queued has run. The current screen is the primary navigation fragment of the map
 * NavHostFragment. Lists are forced through measure and layout so their rows exist, and started
 * intents are read back from Robolectric's record.
 */
package nz.co.norronia.driver.android.vehicleman

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import nz.co.norronia.driver.android.R
import nz.co.norronia.driver.android.TestApp
import nz.co.norronia.driver.android.idleUntil
import nz.co.norronia.driver.android.map.MapActivity
import nz.co.norronia.driver.android.snackbars
import org.robolectric.Shadows.shadowOf

/** The app from its launcher start, on the map screen, driven as a driver would. */
class MapScreens {
    /**
     * Set only by start(); using any member that reads it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var activity: MapActivity

    fun start(): MapScreens {
        // The cast throws if the launcher start lands on any activity other than MapActivity.
        activity = TestApp.start() as MapActivity
        return this
    }

    /** A drawer item: its id is the destination's. */
    fun drawer(itemId: Int) {
        // Runs the menu item's handler as a tap would, then settles with idleUntil { true }, as
        // every action in this class does.
        activity.findViewById<NavigationView>(R.id.mapNavView).menu.performIdentifierAction(itemId, 0)
        idleUntil { true }
    }

    /**
     * Inline and reified so the fragment type can be checked with is at run time. It waits until
     * navigation has made that fragment the current screen.
     */
    inline fun <reified T : Fragment> screen(): T {
        idleUntil { current() is T }
        return current() as T
    }

    /**
     * NavHostFragment makes the shown destination its primary navigation fragment; this is null
     * before any destination is shown.
     */
    fun current(): Fragment? = navHost().childFragmentManager.primaryNavigationFragment

    fun navHost() = activity.supportFragmentManager.findFragmentById(R.id.mapNavFragment) as NavHostFragment

    fun back() {
        // Goes through the activity's back handling, which pops the navigation back stack as the
        // system back key would.
        activity.onBackPressed()
        idleUntil { true }
    }

    fun click(id: Int) = click(activity.findViewById<View>(id))

    fun click(view: View) {
        view.performClick()
        idleUntil { true }
    }

    fun text(id: Int): String = activity.findViewById<TextView>(id).text.toString()

    /**
     * Also false when no view with this id is on screen, because a missing view gives null.
     */
    fun visible(id: Int) = activity.findViewById<View>(id)?.visibility == View.VISIBLE

    /** Types a vehicle code on the scan screen and presses its next button. */
    fun type(code: String) {
        activity.findViewById<EditText>(R.id.typeNumberInput).setText(code)
        click(R.id.nextButton)
    }

    /**
     * Returns the text of the first snackbar view in the activity, or null when none is showing.
     */
    fun snackbar(): String? =
        activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()


    /** Waits for a snackbar; the message names what the screen shows instead. */
    fun awaitSnackbar(text: String) {
        // Polls every 10 ms for up to 30 seconds, idling the main looper each time. On timeout,
        // check fails with the current screen and every snackbar text shown.
        val end = System.currentTimeMillis() + 30_000
        while (text !in activity.snackbars()) {
            check(System.currentTimeMillis() < end) { "no snackbar \"$text\" on ${current()}: ${activity.snackbars()}" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /** The rows of a list, laid out as the screen shows them. */
    fun rows(listId: Int): List<View> {
        val list = activity.findViewById<RecyclerView>(listId)
        // An exact 1080 by 10000 pixel size makes the RecyclerView create a child for every row
        // that fits. Nothing else lays the list out in the test.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 10000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * Pops every recorded activity start and returns the last one, or null if there are none. The
     * earlier starts are consumed.
     */
    fun lastStarted(): Intent? = generateSequence { shadowOf(TestApp.app).nextStartedActivity }.lastOrNull()

    fun string(id: Int, vararg args: Any): String = activity.getString(id, *args)
}

/**
 * Grants the camera permission to the test app through Robolectric, without a prompt.
 */
fun grantCamera() = shadowOf(TestApp.app).grantPermissions(Manifest.permission.CAMERA)


/** A PNG of QR codes side by side, one for each text, for the camera stand-in (property stub.camera.image). */
fun qrImage(vararg texts: String): File {
    // Each text gets one 360 by 360 square placed side by side, so two texts give an image 720
    // pixels wide.
    val image = BufferedImage(360 * texts.size, 360, BufferedImage.TYPE_INT_RGB)
    texts.forEachIndexed { i, text ->
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 360, 360)
        // Set modules become black and the rest white; column x of code i is drawn at 360 * i + x.
        for (x in 0 until 360) for (y in 0 until 360) image.setRGB(360 * i + x, y, if (matrix[x, y]) 0 else 0xFFFFFF)
    }
    // Written as a PNG temporary file that is deleted when the JVM exits. Tests pass its path
    // through the stub.camera.image property.
    return File.createTempFile("qrcodes", ".png").also { ImageIO.write(image, "png", it); it.deleteOnExit() }
}
