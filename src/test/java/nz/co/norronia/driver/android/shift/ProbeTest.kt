package nz.co.norronia.driver.android.shift

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.google.android.material.navigation.NavigationView
import nz.co.norronia.driver.android.AppTestRunner
import nz.co.norronia.driver.android.R
import nz.co.norronia.driver.android.TestApp
import nz.co.norronia.driver.android.idleUntil
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AppTestRunner::class)
class ProbeTest {
    @Before
    fun setUp() = TestApp.reset()

    private fun texts(view: View, out: MutableList<String> = mutableListOf()): List<String> {
        if (view.visibility != View.VISIBLE) return out
        if (view is TextView && view.text.isNotBlank()) out += "${view.javaClass.simpleName}:${view.text}"
        if (view is ViewGroup) (0 until view.childCount).forEach { texts(view.getChildAt(it), out) }
        return out
    }

    @Test
    fun probe() {
        TestApp.signIn()
        TestApp.grantLocation()
        val activity = TestApp.start() as FragmentActivity
        println("PROBE activity ${activity.javaClass}")
        println("PROBE " + texts(activity.window.decorView))
        activity.findViewById<NavigationView>(R.id.mapNavView).menu.performIdentifierAction(R.id.allShiftsFragment, 0)
        idleUntil { true }
        Thread.sleep(2000)
        idleUntil { true }
        println("PROBE " + texts(activity.window.decorView))
    }
}
