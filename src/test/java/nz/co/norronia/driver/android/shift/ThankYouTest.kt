/*
 * Checks the thank-you screen: shown with a prompt argument it goes back to the map after two
 * seconds, and shown without one it displays "Thank you!" and goes back as soon as it is tapped.
 * Time moves only by idling the shadow main looper, which makes the timing exact.
 */
package nz.co.norronia.driver.android.shift

import android.os.Looper
import android.os.SystemClock
import android.view.View
import androidx.core.os.bundleOf
import androidx.navigation.findNavController
import nz.co.norronia.driver.android.AppTestRunner
import nz.co.norronia.driver.android.R
import nz.co.norronia.driver.android.TestApp
import nz.co.norronia.driver.android.idleUntil
import nz.co.norronia.driver.android.shift.Screens.destination
import nz.co.norronia.driver.android.shift.Screens.text
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(AppTestRunner::class)
class ThankYouTest {
    @Before
    fun setUp() = TestApp.reset()

    @Test
    fun thankYouShowsItsPromptAndReturnsToTheMapAfterTwoSecondsOrATap() {
        val activity = Screens.startOnMap()
        val navController = activity.findNavController(R.id.mapNavFragment)
        val looper = shadowOf(Looper.getMainLooper())

        // As a report ends: the thank-you screen with the report's prompt, for two seconds.
        val start = SystemClock.uptimeMillis()
        navController.navigate(R.id.thankYouFragment, bundleOf("argPrompt" to "Thanks, the vehicle is reported."))
        idleUntil { destination(activity) == R.id.thankYouFragment }
        val shown = SystemClock.uptimeMillis()
        assertEquals("Thanks, the vehicle is reported.", text(activity, R.id.thankYouPrompt))
        // Runs the clock to 1990 ms after the start; coerceAtLeast(0) covers time already used by
        // the wait above. The screen must still be showing.
        looper.idleFor(Duration.ofMillis((start + 1990 - SystemClock.uptimeMillis()).coerceAtLeast(0)))
        assertEquals(R.id.thankYouFragment, destination(activity))
        // Runs to 2010 ms after the screen appeared; by then the two-second timer has fired and
        // the map is back.
        looper.idleFor(Duration.ofMillis((shown + 2010 - SystemClock.uptimeMillis()).coerceAtLeast(0)))
        assertEquals(R.id.mapFragment, destination(activity))

        // As a ride ends: no prompt; a tap goes back at once.
        navController.navigate(R.id.thankYouFragment)
        idleUntil { destination(activity) == R.id.thankYouFragment }
        // With no argPrompt the screen falls back to this default text.
        assertEquals("Thank you!", text(activity, R.id.thankYouPrompt))
        activity.findViewById<View>(R.id.thankYouLayout).performClick()
        idleUntil { destination(activity) == R.id.mapFragment }
    }
}
