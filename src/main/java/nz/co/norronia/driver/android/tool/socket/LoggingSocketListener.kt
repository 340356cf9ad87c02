/*
 * Handles socket lifecycle events. Each call logs the event name and its first argument to Logcat
 * and Crashlytics, then maps the event name to an analytics event, a recorded exception and a
 * SocketStatus for display. Each mapping ignores names it doesn't list, so one listener can be
 * registered for any event. OnReportableSocketEvent receives the analytics events and statuses.
 */
package nz.co.norronia.driver.android.tool.socket

import android.util.Log
import com.github.nkzawa.emitter.Emitter
import com.github.nkzawa.socketio.client.Socket
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.io.IOException
import nz.co.norronia.driver.android.analytics.AnalyticsEvent

class LoggingSocketListener(
    private val onLoggableReportableSocketEvent: OnReportableSocketEvent,
    private val eventName: String
) : Emitter.Listener {

    private val firebaseCrashlytics: FirebaseCrashlytics = FirebaseCrashlytics.getInstance()

    /**
     * Only the first argument is reported; with no arguments it prints as null.
     */
    override fun call(vararg args: Any?) {
        val data = args.firstOrNull()

        val log = "[socket] $eventName - $data"
        Log.d(SocketListener.TAG, log)

        firebaseCrashlytics.log(log)
        logEvent()
        recordException(log)
        showError()
    }

    private fun logEvent() {
        val socketEvent = when (eventName) {
            Socket.EVENT_CONNECT_ERROR -> AnalyticsEvent.SOCKET_CONNECT_ERROR
            Socket.EVENT_RECONNECT_ERROR -> AnalyticsEvent.SOCKET_RECONNECT_ERROR
            Socket.EVENT_RECONNECT_FAILED -> AnalyticsEvent.SOCKET_RECONNECT_FAILED
            Socket.EVENT_CONNECT_TIMEOUT -> AnalyticsEvent.SOCKET_CONNECT_TIMEOUT
            else -> null
        }

        socketEvent?.let { onLoggableReportableSocketEvent.logSocketEvent(it) }
    }

    private fun recordException(log: String) {
        val failureEvents = arrayOf(
            Socket.EVENT_CONNECT_TIMEOUT,
            Socket.EVENT_CONNECT_ERROR,
            Socket.EVENT_RECONNECT_ERROR,
            Socket.EVENT_RECONNECT_FAILED
        )

        // Failures are recorded as non-fatal IOException reports carrying the log line, in
        // addition to the breadcrumb log.
        if (failureEvents.contains(eventName)) {
            firebaseCrashlytics.recordException(IOException(log))
        }
    }

    private fun showError() {
        // Reconnect errors, reconnect failures and timeouts all show as CONNECT_ERROR; reconnect
        // attempts, matched by constant or by the literal name, show as RECONNECTING.
        val status = when (eventName) {
            Socket.EVENT_CONNECT_ERROR -> SocketStatus.CONNECT_ERROR
            Socket.EVENT_RECONNECT_ERROR -> SocketStatus.CONNECT_ERROR
            Socket.EVENT_RECONNECT_ATTEMPT -> SocketStatus.RECONNECTING
            "reconnecting" -> SocketStatus.RECONNECTING
            Socket.EVENT_RECONNECT_FAILED -> SocketStatus.CONNECT_ERROR
            Socket.EVENT_CONNECT_TIMEOUT -> SocketStatus.CONNECT_ERROR
            Socket.EVENT_DISCONNECT -> SocketStatus.DISCONNECTED
            else -> null
        }

        status?.let { onLoggableReportableSocketEvent.showStatus(it) }
    }

    interface OnReportableSocketEvent {
        fun showStatus(status: SocketStatus)
        fun logSocketEvent(event: AnalyticsEvent)
    }
}
