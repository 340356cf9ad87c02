package nz.co.norronia.driver.android.vehicle

import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.navigation.NavigationView
import nz.co.norronia.driver.android.AppTestRunner
import nz.co.norronia.driver.android.R
import nz.co.norronia.driver.android.TestApp
import nz.co.norronia.driver.android.idleUntil
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AppTestRunner::class)
class ExploreBountyTest {
    @Before
    fun setUp() = TestApp.reset()

    @Test
    fun explore() {
        TestApp.signIn()
        TestApp.grantLocation()
        val activity = TestApp.start() as FragmentActivity
        println("EXPLORE activity " + activity.javaClass.name)
        val nav = activity.findViewById<NavigationView>(R.id.mapNavView)
        for (id in listOf(R.id.reservedVehiclesFragment, R.id.capturedVehiclesFragment, R.id.bountyHistoryFragment, R.id.chargerChecklistFragment)) {
            nav.menu.performIdentifierAction(id, 0)
            idleUntil { true }
            Thread.sleep(1500)
            idleUntil { true }
            val host = activity.supportFragmentManager.findFragmentById(R.id.mapNavFragment) as NavHostFragment
            println("EXPLORE now " + host.childFragmentManager.primaryNavigationFragment?.javaClass?.name)
        }
    }
}
