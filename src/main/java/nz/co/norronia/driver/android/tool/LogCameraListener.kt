/*
 * Writes camera open, close and error breadcrumbs to the Crashlytics log, each tagged with the
 * screen name given at construction. Camera errors are also recorded as non-fatal exceptions.
 */
package nz.co.norronia.driver.android.tool

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.otaliastudios.cameraview.CameraException
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.CameraOptions

class LogCameraListener(private val screenName: String) : CameraListener() {

    override fun onCameraOpened(options: CameraOptions) {
        super.onCameraOpened(options)
        FirebaseCrashlytics.getInstance().log("Opened camera on screen $screenName")
    }

    override fun onCameraClosed() {
        super.onCameraClosed()
        FirebaseCrashlytics.getInstance().log("Closed camera on screen $screenName")
    }

    /**
     * The breadcrumb is logged before the exception is recorded, so it comes first in the report.
     * This override does not call super.
     */
    override fun onCameraError(exception: CameraException) {
        FirebaseCrashlytics.getInstance().log("Error with camera on screen $screenName")
        FirebaseCrashlytics.getInstance().recordException(exception)
    }
}
