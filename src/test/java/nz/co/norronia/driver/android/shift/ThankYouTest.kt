package nz.co.norronia.driver.android.shift

import android.os.Looper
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

        // As a report ends: the thank-you screen with the report's prompt.
        println("DBG0 ${android.os.SystemClock.uptimeMillis()}")
        navController.navigate(R.id.thankYouFragment, bundleOf("argPrompt" to "Thanks, the vehicle is reported."))
        idleUntil { destination(activity) == R.id.thankYouFragment }
        assertEquals("Thanks, the vehicle is reported.", text(activity, R.id.thankYouPrompt))
        println("DBG ${android.os.SystemClock.uptimeMillis()} ${destination(activity)} ${R.id.thankYouFragment}")
        looper.idleFor(Duration.ofMillis(1900))
        assertEquals(R.id.thankYouFragment, destination(activity))
        looper.idleFor(Duration.ofMillis(100))
        idleUntil { destination(activity) == R.id.mapFragment }

        // As a ride ends: no prompt; a tap goes back at once.
        navController.navigate(R.id.thankYouFragment)
        idleUntil { destination(activity) == R.id.thankYouFragment }
        assertEquals("Thank you!", text(activity, R.id.thankYouPrompt))
        activity.findViewById<View>(R.id.thankYouLayout).performClick()
        idleUntil { destination(activity) == R.id.mapFragment }
    }
}
