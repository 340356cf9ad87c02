/*
 * Hosts the login navigation graph and links the login toolbar to its NavController, so the
 * toolbar title and Up button follow the current destination.
 */
package nz.co.norronia.driver.android.login

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentActivity
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupWithNavController
import nz.co.norronia.driver.android.R

class LoginActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_login)

        val navController = findNavController(R.id.nav_host_fragment)
        // The graph's start destination counts as top level, so it shows no Up arrow. Passing a
        // null openable layout means there is no drawer. The fallback returns false, so an Up
        // press the NavController cannot handle is left unconsumed.
        val config =
            AppBarConfiguration.Builder(navController.graph)
                .setOpenableLayout(null)
                .setFallbackOnNavigateUpListener { false }
                .build()
        val toolbar = findViewById<Toolbar>(R.id.loginToolbar)
        toolbar.setupWithNavController(navController, config)
    }
}
