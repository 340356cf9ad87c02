/*
 * Asks for fine location permission before letting the user reach the map screen. Tapping the
 * button swaps it for a progress indicator, then goes straight to MapActivity if the permission is
 * already held, or else requests it with request code 101. The system's answer arrives in
 * onRequestPermissionsResult. On grant it logs an analytics event and navigates; on denial it logs
 * that, restores the button and shows a snackbar so the user can tap again. The current user is
 * also loaded through UserViewModel and observed alongside this flow.
 */
package nz.co.norronia.driver.android.permissions

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.snackbar.Snackbar
import kotlinx.android.synthetic.main.activity_permissions.*
import nz.co.norronia.driver.android.R
import nz.co.norronia.driver.android.analytics.Analytics
import nz.co.norronia.driver.android.analytics.AnalyticsEvent
import nz.co.norronia.driver.android.login.model.FlamingoDriver
import nz.co.norronia.driver.android.map.MapActivity
import nz.co.norronia.driver.android.payment.UserViewModel

class PermissionsActivity : AppCompatActivity() {

    private lateinit var userViewModel: UserViewModel
    private lateinit var analytics: Analytics

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_permissions)

        analytics = Analytics(this)
        userViewModel = ViewModelProvider(this).get(UserViewModel::class.java)
        // observe binds the subscription to this activity's lifecycle, so updates stop arriving
        // once it is destroyed.
        userViewModel.currentUser.observe(this, Observer<FlamingoDriver> { onUserFound(it) })

        userViewModel.loadCurrentUser(this)

        enableLocationButton.setOnClickListener { enableLocation() }
    }

    private fun enableLocation() {
        // Progress is shown before either branch; only the denial and unknown-code paths in
        // onRequestPermissionsResult hide it again, because success leaves the screen.
        showProgress()
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
            != PackageManager.PERMISSION_GRANTED) {

            Log.d("ux-permission", "Requesting location permission")
            // The request is asynchronous: the result comes back later through
            // onRequestPermissionsResult, tagged with the same request code.
            ActivityCompat.requestPermissions(this,
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                LOCATION_PERMISSION_REQUEST_CODE)
        } else {
            Log.d("ux-permission", "Location permission already granted")
            navigateToNextScreen()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            LOCATION_PERMISSION_REQUEST_CODE -> {
                // An empty grantResults array, which happens when the request is interrupted,
                // counts as a denial. Only index 0 is checked because exactly one permission was
                // requested.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d("ux-permission", "Accepted location permission")
                    analytics.logEvent(AnalyticsEvent.LOCATION_PERMISSION_ACCEPTED)
                    navigateToNextScreen()
                } else {
                    Log.d("ux-permission", "Denied location permission")
                    analytics.logEvent(AnalyticsEvent.LOCATION_PERMISSION_DENIED)
                    hideProgress()
                    Snackbar.make(baseLayout, R.string.permissions_location_error_no_location,
                        Snackbar.LENGTH_SHORT).show()
                }
                return
            }
            else -> {
                // Unrecognised request codes still restore the button, so the screen is not left
                // showing only the spinner.
                hideProgress()
                // Ignore all other requests.
            }
        }
    }

    private fun onUserFound(flamingoDriver: FlamingoDriver) {
    }

    private fun showProgress() {
        enableLocationButton.visibility = View.GONE
        locationProgress.visibility = View.VISIBLE
    }

    private fun hideProgress() {
        enableLocationButton.visibility = View.VISIBLE
        locationProgress.visibility = View.GONE
    }

    private fun navigateToNextScreen() {
        val intent = Intent(this, MapActivity::class.java)
        // finish() removes this screen from the back stack, so pressing Back from the map does not
        // return here.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
        finish()
    }

    companion object {
        /**
         * Identifies this activity's location request among the results passed to
         * onRequestPermissionsResult.
         */
        const val LOCATION_PERMISSION_REQUEST_CODE = 101
    }

}
