/*
 * Runs location tracking as an Android service and sends each position it finds over a Socket.IO
 * connection. A client binds through LocalBinder and calls startLocationUpdates and
 * stopLocationUpdates directly. LocationFinder reports back through onLocationFound and
 * onLocationFindingFailed. While any client is bound the service shows no notification, and after
 * every client unbinds it moves to the foreground so tracking keeps going. Each outcome is
 * recorded as a monitoring event, and the socket is created in onCreate but connected only when a
 * location arrives while the device is online.
 */
package nz.co.norronia.driver.android.tracking

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.util.Log
import com.fasterxml.jackson.databind.ObjectMapper
import com.github.nkzawa.socketio.client.IO
import com.github.nkzawa.socketio.client.Socket
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.model.LatLng
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.net.URISyntaxException
import nz.co.norronia.driver.android.BuildConfig
import nz.co.norronia.driver.android.analytics.Analytics
import nz.co.norronia.driver.android.analytics.LocationTrackingMonitoring
import nz.co.norronia.driver.android.analytics.MonitoringEventType
import nz.co.norronia.driver.android.network.Connectivity
import nz.co.norronia.driver.android.shift.model.Shift.ShiftStatus
import nz.co.norronia.driver.android.tracking.model.Location

class LocationTrackingForegroundService : Service(), OnLocationFoundListener {

    private val foregroundServices: ForegroundServices = ForegroundServices()
    private val binder: IBinder = LocalBinder()

    /**
     * Set in onCreate and checked for null at every use, so no monitoring event is sent while it
     * is unset.
     */
    private var locationTrackingMonitoring: LocationTrackingMonitoring? = null

    private lateinit var locationFinder: LocationFinder
    /**
     * Assigned only in onCreate and only if the URL parses, which is why onDestroy checks
     * isInitialized before disconnecting.
     */
    private lateinit var socket: Socket

    private lateinit var serviceHandler: Handler

    private val objectMapper = ObjectMapper()

    override fun onCreate() {
        super.onCreate()
        val analytics = Analytics(this)
        locationTrackingMonitoring = LocationTrackingMonitoring(analytics)

        locationFinder = LocationFinder(
            LocationServices.getFusedLocationProviderClient(this),
            this,
            false,
            LocationRequests.ONLINE_LOCATION_REQUEST.locationRequest
        )

        // This thread's looper backs serviceHandler, and the thread is quit in onDestroy.
        val handlerThread = HandlerThread(TAG)
        handlerThread.start()
        serviceHandler = Handler(handlerThread.looper)

        foregroundServices.createLocationTrackingNotificationChannel(this)

        if (!::socket.isInitialized) {
            try {
                socket = IO.socket(BuildConfig.SOCKET_URL)
                Log.d(TAG, "set up socket for location tracking")
            } catch (e: URISyntaxException) {
                Log.e(TAG, "did not connect to socket")
            }
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.d(TAG, "onStartCommand")

        // The notification's stop action restarts the service with this extra set
        val stopServiceFromNotification = intent?.getBooleanExtra(EXTRA_STOP_SERVICE, false) ?: false
        if (stopServiceFromNotification) {
            locationTrackingMonitoring?.event(MonitoringEventType.LOCATION_REQUEST_STOPPED_FROM_NOTIFICATION)
            // Passing OFFLINE records the offline stop event as well, and stopLocationUpdates then
            // calls stopSelf.
            stopLocationUpdates(ShiftStatus.OFFLINE)
        }

        // If the process is killed, the system does not recreate the service on its own.
        return START_NOT_STICKY
    }

    // While a client is bound the service runs in the background without a notification
    override fun onBind(intent: Intent?): IBinder {
        Log.d(TAG, "onBind")
        // Passing true also removes the notification that onUnbind posted.
        stopForeground(true)
        return binder
    }

    override fun onRebind(intent: Intent?) {
        Log.d(TAG, "onRebind")
        stopForeground(true)
        super.onRebind(intent)
    }

    // Once all clients unbind, keep tracking as a foreground service
    override fun onUnbind(intent: Intent?): Boolean {
        Log.d(TAG, "onUnbind")
        foregroundServices.startForegroundNotification(this)
        // Returning true makes the system call onRebind instead of onBind when a client binds
        // again, so onRebind has to drop the notification too.
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops any work still queued on the tracking thread, ends the thread and lets go of the
        // socket.
        serviceHandler.removeCallbacksAndMessages(null)
        serviceHandler.looper.quit()
        if (::socket.isInitialized) socket.disconnect()
    }

    fun startLocationUpdates(locationRequest: LocationRequests) {
        Log.d(
            TAG,
            "startLocationUpdates with interval of ${locationRequest.locationRequest.interval / (60 * 1000)} min"
        )

        try {
            // Being started as well as bound keeps the service alive after clients unbind, so
            // onUnbind can promote it. On newer Android versions startService can throw
            // IllegalStateException while the app is in the background.
            startService(Intent(applicationContext, LocationTrackingForegroundService::class.java))

            locationFinder.startLocationUpdates(locationRequest.locationRequest)

            locationTrackingMonitoring?.event(locationRequest.monitoringEventType)
        } catch (e: IllegalStateException) {
            // If startService throws, location updates are not started and no start event is
            // recorded. The exception is only reported and is not rethrown.
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    fun stopLocationUpdates(shiftStatus: ShiftStatus) {
        Log.d(TAG, "stopLocationUpdates")
        locationFinder.stopLocationUpdates()
        if (locationTrackingMonitoring != null) {
            // Any other status stops updates and the service but records no stop event.
            if (ShiftStatus.OFFLINE == shiftStatus) {
                locationTrackingMonitoring?.event(MonitoringEventType.LOCATION_REQUEST_STOPPED_OFFLINE)
            } else if (ShiftStatus.OFFSHIFT == shiftStatus) {
                locationTrackingMonitoring?.event(MonitoringEventType.LOCATION_REQUEST_STOPPED_OFFSHIFT)
            }
        }
        stopSelf()
    }

    override fun onLocationFound(location: LatLng) {
        Log.d(TAG, "Found location $location")
        if (locationTrackingMonitoring != null) {
            locationTrackingMonitoring!!.event(MonitoringEventType.LOCATION_FOUND)
        }
        val jsonObject = Location(location.latitude, location.longitude).toJson(objectMapper)
        // A null JSON result skips the send and every monitoring event after it.
        jsonObject?.apply {
            // The connect call does not wait for the connection to open. If the socket is still
            // not connected at the next check, this location is dropped rather than queued.
            if (Connectivity.isDeviceConnected(this@LocationTrackingForegroundService) && !socket.connected()) {
                socket.connect()
            }
            if (Connectivity.isDeviceConnected(this@LocationTrackingForegroundService) && socket.connected()) {
                socket.emit("location", this)
                if (locationTrackingMonitoring != null) {
                    locationTrackingMonitoring!!.event(MonitoringEventType.LOCATION_EMITTED)
                }
                Log.d(TAG, "Emitted location through socket")
            } else {
                if (locationTrackingMonitoring != null) {
                    // LOCATION_NOT_EMITTED is always recorded first, followed by whichever of the
                    // two causes applies. Both causes can be recorded for the same location.
                    locationTrackingMonitoring!!.event(MonitoringEventType.LOCATION_NOT_EMITTED)
                    if (!Connectivity.isDeviceConnected(this@LocationTrackingForegroundService)) {
                        locationTrackingMonitoring!!.event(MonitoringEventType.DEVICE_NOT_CONNECTED)
                    }
                    if (!socket.connected()) {
                        locationTrackingMonitoring!!.event(MonitoringEventType.SOCKET_NOT_CONNECTED)
                    }
                }
                Log.w(
                    TAG,
                    "Location not emitted: device connected (${Connectivity.isDeviceConnected(this@LocationTrackingForegroundService)}) and socket connected (${socket.connected()})"
                )
            }
        }
    }

    override fun onLocationFindingFailed() {
        Log.d(TAG, "onLocationFindingFailed")
        if (locationTrackingMonitoring != null) {
            locationTrackingMonitoring!!.event(MonitoringEventType.LOCATION_NOT_FOUND)
        }
    }

    companion object {
        const val EXTRA_STOP_SERVICE = "nz.co.norronia.driver.android.tracking.locationTrackingForegroundService.STOP_SERVICE"
        private const val TAG = "bg-location-tracking"
    }

    /**
     * Lets a client in the same process get the service instance and call startLocationUpdates and
     * stopLocationUpdates on it.
     */
    inner class LocalBinder : Binder() {
        val service: LocationTrackingForegroundService
            get() = this@LocationTrackingForegroundService
    }
}
