/*
 * Asks the Google Play in-app update manager whether a newer build exists and, if one does, passes
 * its version code to the callback.
 */
package nz.co.norronia.driver.android.context

import android.app.Activity
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.UpdateAvailability

class AppUpdater {

    fun isUpdateAvailable(activity: Activity, updateIsAvailable: (Int) -> Unit) {
        val appUpdateManager = AppUpdateManagerFactory.create(activity)

        // The check runs asynchronously, and the callback is never invoked on failure or when no
        // update is available.
        appUpdateManager.appUpdateInfo.addOnCompleteListener { appUpdateInfo ->
            if (appUpdateInfo.isSuccessful && appUpdateInfo.result.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                updateIsAvailable(appUpdateInfo.result.availableVersionCode())
            }
        }
    }
}
