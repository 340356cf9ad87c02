/*
 * Keeps one socket.io connection to the delivery backend and turns its events into LiveData for
 * the UI: the current delivery, the shift status, one-shot error codes and socket status.
 * connectSocket must run first, because it creates the analytics objects and the socket and
 * registers every listener. Later user actions go through ifConnected, which reconnects instead of
 * emitting when the socket is down. Incoming JSON is parsed by listener objects that share
 * objectMapper. Shift events are stored in Realm, and delivery-step acks call back into this class
 * through OnDeliveryAck. Each outcome ends with networkManager.postNotFetching().
 */
package nz.co.norronia.driver.android.delivery

import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.fasterxml.jackson.databind.ObjectMapper
import com.github.nkzawa.emitter.Emitter
import com.github.nkzawa.socketio.client.IO
import com.github.nkzawa.socketio.client.Socket
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseNetworkException
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.realm.Realm
import java.net.URISyntaxException
import java.util.Locale
import java.util.concurrent.ExecutionException
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import nz.co.norronia.driver.android.BuildConfig
import nz.co.norronia.driver.android.analytics.Analytics
import nz.co.norronia.driver.android.analytics.AnalyticsEvent
import nz.co.norronia.driver.android.analytics.LocationTrackingMonitoring
import nz.co.norronia.driver.android.analytics.MonitoringEventType
import nz.co.norronia.driver.android.delivery.model.Delivery
import nz.co.norronia.driver.android.delivery.model.DeliveryId
import nz.co.norronia.driver.android.network.NetworkManager
import nz.co.norronia.driver.android.network.model.ErrorCode
import nz.co.norronia.driver.android.network.model.NetworkState
import nz.co.norronia.driver.android.shift.model.LocalShift
import nz.co.norronia.driver.android.shift.model.Shift
import nz.co.norronia.driver.android.shift.model.ShiftSocketAck
import nz.co.norronia.driver.android.tool.Event
import nz.co.norronia.driver.android.tool.socket.LoggingSocketListener
import nz.co.norronia.driver.android.tool.socket.OnDeliveryAck
import nz.co.norronia.driver.android.tool.socket.SocketAck
import nz.co.norronia.driver.android.tool.socket.SocketListener
import nz.co.norronia.driver.android.tool.socket.SocketMessage
import nz.co.norronia.driver.android.tool.socket.SocketStatus
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime
import org.threeten.bp.ZoneId

/**
 * Implements OnDeliveryAck (onUpdatedDelivery, onError) and OnReportableSocketEvent
 * (logSocketEvent, showStatus), so the listener objects built with `this` can report results back
 * into the same LiveData.
 */
class DeliveryStateViewModel : ViewModel(), OnDeliveryAck, LoggingSocketListener.OnReportableSocketEvent {

    /**
     * Created once, by the first connectSocket call that finds the device online, and reused
     * afterwards. Public methods reach it only after an isInitialized check. Listener callbacks
     * use it directly, since they are registered only after it exists.
     */
    private lateinit var socket: Socket
    /**
     * Set together with locationTrackingMonitoring on the first connectSocket call. Listener
     * callbacks and emit helpers use it without a check, which relies on connectSocket having run
     * before the socket existed.
     */
    private lateinit var analytics: Analytics
    private lateinit var locationTrackingMonitoring: LocationTrackingMonitoring

    private val _currentDelivery = MutableLiveData<Delivery>()
    /**
     * Holds the live shift status; onShiftUpdate reads it so that a plain shift push does not
     * downgrade an ONLINE status.
     */
    private val currentShift = MutableLiveData<Shift.ShiftStatus>()
    private val _errorMessage = MutableLiveData<Event<ErrorCode>>()
    private val _socketStatus = MutableLiveData<Event<SocketStatus>>()
    private val networkManager = NetworkManager()
    private val objectMapper = ObjectMapper()
    private val firebaseCrashlytics: FirebaseCrashlytics = FirebaseCrashlytics.getInstance()

    /**
     * Runs on the socket's thread, so it uses postValue rather than setValue. Authentication is
     * sent straight after each connect, because the connection carries no token until
     * emitAuthToken succeeds.
     */
    private val onConnect = object : Emitter.Listener {
        override fun call(vararg args: Any) {
            Log.d(TAG, "socket: onConnect ${args.getOrNull(0)} on socket ${socket.id()}")
            analytics.logEvent(AnalyticsEvent.SOCKET_CONNECTED)
            _socketStatus.postValue(Event(SocketStatus.CONNECTED))
            networkManager.postNotFetching()
            emitAuthToken()
        }
    }

    /**
     * Each lifecycle listener gets `this` as its OnReportableSocketEvent, so what it reports
     * arrives through logSocketEvent and showStatus.
     */
    private val onDisconnect = LoggingSocketListener(this, "disconnect")
    private val onConnectError = LoggingSocketListener(this, "connect_error")
    private val onConnectTimeout = LoggingSocketListener(this, "connect_timeout")
    private val onError = LoggingSocketListener(this, "error")
    private val onMessage = LoggingSocketListener(this,"message")
    private val onReconnecting = LoggingSocketListener(this, "reconnecting")
    private val onReconnectAttempt = LoggingSocketListener(this, "reconnect_attempt")
    private val onReconnect = LoggingSocketListener(this, "reconnect")
    private val onReconnectError = LoggingSocketListener(this,"reconnect_error")
    private val onReconnectFailed = LoggingSocketListener(this,"reconnect_failed")
    /**
     * Only successful acks count. The isInitialized check covers a callback that arrives before
     * the monitoring object exists.
     */
    private val onLocationAck = SocketListener("location-ack", objectMapper, SocketAck::class.java) { ack ->
        if (ack != null && ack.success && ::locationTrackingMonitoring.isInitialized) {
            locationTrackingMonitoring.event(MonitoringEventType.LOCATION_ACKNOWLEDGED)
        }
    }
    /**
     * The shift is always stored as OFFLINE, but the LiveData is set to OFFLINE only when it is
     * not already ONLINE. A push received while clocked in therefore leaves the UI online. A null
     * payload skips both steps and is only logged.
     */
    private val onShiftUpdate = SocketListener("shift", objectMapper, LocalShift::class.java) { shift ->
        shift?.apply {
            persistCurrentShift(this, Shift.ShiftStatus.OFFLINE)
            if (Shift.ShiftStatus.ONLINE != currentShift.value) {
                currentShift.postValue(Shift.ShiftStatus.OFFLINE)
            }
        }
        Log.d(TAG, "Received updated shift on shift event on socket ${socket.id()} : $shift")
    }
    /**
     * Success stores ack.data as ONLINE. ALREADY_CLOCKED_IN brings no usable shift, so the stored
     * current shift is looked up and marked ONLINE instead. INVALID_CURRENT_SHIFT marks it
     * OFFSHIFT. Any other code only logs. Every branch ends with postNotFetching.
     */
    private val onClockInAck = SocketListener("clockIn-ack", objectMapper, ShiftSocketAck::class.java) { ack ->
        if (ack != null && ack.success) {
            persistCurrentShift(ack.data, Shift.ShiftStatus.ONLINE)
            currentShift.postValue(Shift.ShiftStatus.ONLINE)
            Log.d(TAG, "Received updated shift on clockIn-ack event : ${ack.data}")
            analytics.logEvent(AnalyticsEvent.SHIFT_CLOCKED_IN)
        } else if (ErrorCode.ALREADY_CLOCKED_IN.asCode() == ack?.code) {
            updateCurrentShiftWithStatus(Shift.ShiftStatus.ONLINE)
            currentShift.postValue(Shift.ShiftStatus.ONLINE)
            Log.d(TAG, "Received code already_clocked_in on clockIn-ack event")
            analytics.logEvent(AnalyticsEvent.SHIFT_ALREADY_CLOCKED_IN)
        } else if(ErrorCode.INVALID_CURRENT_SHIFT.asCode() == ack?.code) {
            updateCurrentShiftWithStatus(Shift.ShiftStatus.OFFSHIFT)
            currentShift.postValue(Shift.ShiftStatus.OFFSHIFT)
            Log.d(TAG, "Received code invalid_current_shift on clockIn-ack event")
            analytics.logEvent(AnalyticsEvent.SHIFT_INVALID_CURRENT_SHIFT)
        } else {
            Log.d(TAG, "Received code ${ack?.code} on clockIn-ack event")
        }
        networkManager.postNotFetching()
    }
    /**
     * persistCurrentShift does nothing for a null shift, but the status is still posted as ONLINE
     * in that case.
     */
    private val onOnline = SocketListener("online", objectMapper, LocalShift::class.java) { shift ->
        persistCurrentShift(shift, Shift.ShiftStatus.ONLINE)
        currentShift.postValue(Shift.ShiftStatus.ONLINE)
        Log.d(TAG, "Received updated shift on online event on socket ${socket.id()} : $shift")
    }
    /**
     * Success and ALREADY_CLOCKED_OUT both end with the stored current shift and the LiveData set
     * to OFFLINE. Other codes only log.
     */
    private val onClockOutAck = SocketListener("clockOut-ack", objectMapper, ShiftSocketAck::class.java) { ack ->
        if (ack != null && ack.success) {
            updateCurrentShiftWithStatus(Shift.ShiftStatus.OFFLINE)
            currentShift.postValue(Shift.ShiftStatus.OFFLINE)
            Log.d(TAG, "Received updated shift on clockOut-ack event : ${ack.data}")
            analytics.logEvent(AnalyticsEvent.SHIFT_CLOCKED_OUT)
        } else if (ErrorCode.ALREADY_CLOCKED_OUT.asCode() == ack?.code) {
            updateCurrentShiftWithStatus(Shift.ShiftStatus.OFFLINE)
            currentShift.postValue(Shift.ShiftStatus.OFFLINE)
            Log.d(TAG, "Received code already_clocked_out on clockOut-ack event")
            analytics.logEvent(AnalyticsEvent.SHIFT_ALREADY_CLOCKED_OUT)
        } else {
            Log.d(TAG, "Received code ${ack?.code} on clockOut-ack event")
        }
        networkManager.postNotFetching()
    }
    /**
     * A null or unparsable delivery leaves the current delivery unchanged. A parsed one replaces
     * it and may be counted as an offer by logDelivery.
     */
    private val onDeliveryUpdate = SocketListener("delivery", objectMapper, Delivery::class.java) { delivery ->
        delivery?.let {
            _currentDelivery.postValue(it)
            logDelivery(it)
        }
        Log.d(TAG, "Received delivery on socket ${socket.id()} with status ${delivery?.status}")
    }
    /**
     * Each delivery-step ack listener gets the shared mapper and `this`, so its results return
     * through onUpdatedDelivery or onError.
     */
    private val onAcceptAck = AcceptSocketListener(objectMapper, this)
    private val onArrivedAtRestaurantAck = ArrivedAtRestaurantSocketListener(objectMapper, this)
    private val onCollectedAck = CollectedSocketListener(objectMapper, this)
    private val onArrivedAtCustomerAck = ArrivedAtCustomerSocketListener(objectMapper, this)
    private val onDeliveredAck = DeliveredSocketListener(objectMapper, this)

    /**
     * Read-only views of the private mutable holders. networkState comes straight from
     * networkManager.
     */
    val currentDelivery: LiveData<Delivery> get() = _currentDelivery
    val currentShiftStatus: LiveData<Shift.ShiftStatus> get() = currentShift
    val errorMessage: LiveData<Event<ErrorCode>> get() = _errorMessage
    val socketStatus: LiveData<Event<SocketStatus>> get() = _socketStatus
    val networkState: LiveData<NetworkState> get() = networkManager.networkState

    /**
     * Safe to call repeatedly, for example on every resume. Analytics objects and the socket are
     * each created once, and listeners are re-registered only while the socket is disconnected.
     * When the device is offline, only the state logging runs.
     */
    fun connectSocket(context: Context) {
        if (!::analytics.isInitialized) {
            analytics = Analytics(context)
            locationTrackingMonitoring = LocationTrackingMonitoring(analytics)
        }
        logSocketConnectionState()
        networkManager.ifOnline(context) {
            if (!::socket.isInitialized) {
                try {
                    socket = IO.socket(BuildConfig.SOCKET_URL)
                    Log.d(TAG, "created socket ${socket.id()}")
                } catch (e: URISyntaxException) {
                    analytics.logEvent(AnalyticsEvent.SOCKET_INIT_ERROR)
                    FirebaseCrashlytics.getInstance().recordException(e)
                    Log.e(TAG, "did not connect to socket")
                    // setValue is used here, so this path must run on the main thread.
                    _socketStatus.value = Event(SocketStatus.CONNECT_ERROR)
                    networkManager.postNotFetching()
                }
            }
            // This also covers the case where socket creation just failed: the socket stays
            // uninitialised and nothing is registered.
            if (::socket.isInitialized && !socket.connected()) {
                Log.d(TAG, "connecting to socket ${socket.id()}")
                // Removes every listener before re-adding them. Calling connectSocket twice while
                // disconnected therefore still leaves exactly one listener per event, which is
                // what logSocketConnectionState checks for.
                socket.off()
                socket.on(Socket.EVENT_CONNECT, onConnect)
                socket.on(Socket.EVENT_RECONNECT, onReconnect)
                socket.on(Socket.EVENT_DISCONNECT, onDisconnect)
                socket.on(Socket.EVENT_CONNECT_ERROR, onConnectError)
                socket.on(Socket.EVENT_CONNECT_TIMEOUT, onConnectTimeout)
                socket.on(Socket.EVENT_ERROR, onError)
                socket.on(Socket.EVENT_MESSAGE, onMessage)
                socket.on(Socket.EVENT_RECONNECTING, onReconnecting)
                socket.on(Socket.EVENT_RECONNECT_ATTEMPT, onReconnectAttempt)
                socket.on(Socket.EVENT_RECONNECT_ERROR, onReconnectError)
                socket.on(Socket.EVENT_RECONNECT_FAILED, onReconnectFailed)
                socket.on(onOnline.key, onOnline)
                socket.on(onShiftUpdate.key, onShiftUpdate)
                socket.on(onClockInAck.key, onClockInAck)
                socket.on(onClockOutAck.key, onClockOutAck)
                socket.on(onDeliveryUpdate.key, onDeliveryUpdate)
                socket.on(onAcceptAck.key, onAcceptAck)
                socket.on(onArrivedAtRestaurantAck.key, onArrivedAtRestaurantAck)
                socket.on(onCollectedAck.key, onCollectedAck)
                socket.on(onArrivedAtCustomerAck.key, onArrivedAtCustomerAck)
                socket.on(onDeliveredAck.key, onDeliveredAck)
                socket.on("location-ack", onLocationAck)
                socket.connect()
            }
            networkManager.postNotFetching()
        }
    }

    /**
     * Records whether the existing socket is connected when this is called. When connected, it
     * checks that the delivery and online events each have exactly one listener. A count of 0 logs
     * a MISSING event, 2 or more logs a TOO_MANY event, and exactly 1 logs nothing.
     */
    private fun logSocketConnectionState() {
        if (::socket.isInitialized) {
            Log.d(TAG, "check socket ${socket.id()} is connected: ${socket.connected()}")
            socket.apply {
                val event = if (connected()) AnalyticsEvent.SOCKET_CONNECTED_RESUME else AnalyticsEvent.SOCKET_DISCONNECTED_RESUME
                analytics.logEvent(event)

                if (connected()) {
                    socket.listeners(onDeliveryUpdate.key).size.let {
                        when {
                            it == 0 -> analytics.logEvent(AnalyticsEvent.SOCKET_DELIVERY_LISTENER_MISSING)
                            it > 1 -> analytics.logEvent(AnalyticsEvent.SOCKET_DELIVERY_LISTENER_TOO_MANY)
                        }
                    }
                    socket.listeners(onOnline.key).size.let {
                        when {
                            it == 0 -> analytics.logEvent(AnalyticsEvent.SOCKET_ONLINE_LISTENER_MISSING)
                            it > 1 -> analytics.logEvent(AnalyticsEvent.SOCKET_ONLINE_LISTENER_TOO_MANY)
                        }
                    }
                }
            }
        }
    }

    /**
     * Blocks for up to 20 seconds in Tasks.await, so it must run off the main thread; it is called
     * from onConnect on the socket's thread. getIdToken(false) may return a cached token. The
     * "auth" event is emitted only when the task succeeded and produced a non-null token string.
     * Every failure path goes to onFailedSocketAuthentication.
     */
    private fun emitAuthToken() {
        try {
            val tokenResult = FirebaseAuth.getInstance().currentUser?.getIdToken(false)
            val token = tokenResult?.let { Tasks.await(it, 20, TimeUnit.SECONDS) }
            // With no signed-in user, tokenResult is null, so this comparison is true and the
            // failure is reported with a null exception.
            if (tokenResult?.isSuccessful != true) {
                onFailedSocketAuthentication(tokenResult?.exception)
            } else if (token?.token != null) {
                Log.d(TAG, "emitting auth token on socket ${socket.id()}")
                _socketStatus.postValue(Event(SocketStatus.CONNECTED))
                networkManager.postNotFetching()
                socket.emit("auth", token.token)
            } else {
                onFailedSocketAuthentication(null)
            }
        } catch (e: FirebaseNetworkException) {
            onFailedSocketAuthentication(e)
        } catch (e: ExecutionException) {
            onFailedSocketAuthentication(e)
        } catch (e: TimeoutException) {
            onFailedSocketAuthentication(e)
        } catch (e: InterruptedException) {
            onFailedSocketAuthentication(e)
        }
    }

    /**
     * Only logs and records analytics. The socket is neither disconnected nor retried, so it stays
     * connected without auth until the next connect.
     */
    private fun onFailedSocketAuthentication(e: Throwable?) {
        Log.d(TAG, "Could not send auth token. $e")
        analytics.logEvent(AnalyticsEvent.SOCKET_AUTH_FAILED)
    }

    /**
     * The outcome arrives later as a clockIn-ack event, handled by onClockInAck.
     */
    fun clockIn(context: Context) {
        ifConnected(context) {
            Log.d(TAG, "Emitting event clocking in")
            socket.emit("clockIn", SocketMessage().toJson(objectMapper))
        }
    }

    fun clockOut(context: Context) {
        ifConnected(context) {
            Log.d(TAG, "Emitting event clocking out")
            socket.emit("clockOut", SocketMessage().toJson(objectMapper))
        }
    }

    /**
     * Finds today's reserved shift whose schedule strictly contains the current time and sets its
     * status, inside an async Realm transaction. Times are compared as strings. For example, start
     * "09:00" and end "17:00" match time "10:15:30.123", because "09:00" < "10:15…" < "17:00"
     * lexicographically. A missing start or end yields 0, which fails the strict comparison, so
     * such shifts never match. When nothing matches, nothing is changed.
     */
    private fun updateCurrentShiftWithStatus(newStatus: Shift.ShiftStatus) {
        // Date and time are taken in the Auckland zone whatever the device zone is, so they line
        // up with the stored shift strings.
        val today = LocalDate.now(ZoneId.of("Pacific/Auckland")).toString()
        val time = LocalTime.now(ZoneId.of("Pacific/Auckland")).toString()
        try {
            Realm.getDefaultInstance().use { realm ->
                realm.executeTransactionAsync {
                    val currentShift = it.where(LocalShift::class.java)
                        .equalTo("isReserved", true)
                        .equalTo("date", today)
                        .findAll()
                        .firstOrNull { localShift ->
                            (localShift.shiftSchedule?.startTime?.compareTo(time) ?: 0) < 0
                                    && (localShift.shiftSchedule?.endTime?.compareTo(time) ?: 0) > 0
                        }
                    currentShift?.status = newStatus.name
                    Log.d(TAG, "Updated shift ${currentShift?.compoundKey} from socket with status ${currentShift?.status}")
                }
            }
        } catch (e: RejectedExecutionException) {
            firebaseCrashlytics.recordException(e)
        }
    }

    /**
     * Mutates the given shift before saving it. isReserved is set so that
     * updateCurrentShiftWithStatus can find it later. The compound key joins date and schedule id;
     * for date "X" and id 12 it becomes "X12", and a missing schedule gives "Xnull". A null shift
     * is ignored.
     */
    private fun persistCurrentShift(shift: LocalShift?, status: Shift.ShiftStatus) {
        shift?.apply {
            compoundKey = "$date${shiftSchedule?.id}"
            this.status = status.name
            isReserved = true
            Log.d(TAG, "Persisting shift $compoundKey from socket with status ${this.status}")
            try {
                Realm.getDefaultInstance().use { realm ->
                    realm.executeTransactionAsync {
                        // Inserts the shift or overwrites the existing object with the same
                        // primary key.
                        it.copyToRealmOrUpdate(shift)
                    }
                }
            } catch (e: RejectedExecutionException) {
                firebaseCrashlytics.recordException(e)
            }
        }
    }

    /**
     * Called by the delivery-step ack listeners. A null delivery clears the current delivery.
     */
    override fun onUpdatedDelivery(delivery: Delivery?) {
        _currentDelivery.postValue(delivery)
        networkManager.postNotFetching()
    }

    /**
     * Wraps the code in an Event so that observers consume each error once.
     */
    override fun onError(errorCode: ErrorCode) {
        _errorMessage.postValue(Event(errorCode))
        networkManager.postNotFetching()
    }

    /**
     * Only OFFER status is counted. The status is upper-cased with Locale.US, so "offer" matches
     * OFFER.name on any device locale.
     */
    private fun logDelivery(delivery: Delivery) {
        delivery.apply {
            when (status.toUpperCase(Locale.US)) {
                Delivery.DeliveryStatus.OFFER.name -> {
                    analytics.logEvent(AnalyticsEvent.DELIVERY_OFFER_RECEIVED)
                }
            }
        }
    }

    /**
     * Returns false when there is no delivery. Includes REJECTED among the active statuses,
     * alongside the en-route and arrival stages.
     */
    fun isCurrentlyDelivering(): Boolean =
        _currentDelivery.value?.hasDeliveryStatus(
            Delivery.DeliveryStatus.REJECTED,
            Delivery.DeliveryStatus.ENROUTE,
            Delivery.DeliveryStatus.COLLECTING,
            Delivery.DeliveryStatus.DELIVERING,
            Delivery.DeliveryStatus.ARRIVED) ?: false

    /**
     * The acceptance analytics and the DELIVERY_START monitoring event fire when the request is
     * emitted, not when the accept ack arrives.
     */
    fun acceptDelivery(context: Context, deliveryId: Int) {
        ifConnected(context) {
            Log.d(TAG, "Emitting event to accept delivery")
            val id = DeliveryId(deliveryId)
            socket.emit("accept", id.toJson(objectMapper))
            analytics.logEvent(AnalyticsEvent.DELIVERY_OFFER_ACCEPTED)
            if (::locationTrackingMonitoring.isInitialized) {
                locationTrackingMonitoring.event(MonitoringEventType.DELIVERY_START)
            }
        }
    }

    /**
     * Clears the delivery locally straight away, without waiting for an ack. setValue requires the
     * main thread.
     */
    fun rejectDelivery(context: Context, deliveryId: Int) {
        ifConnected(context) {
            Log.d(TAG, "Emitting event to reject delivery")
            val id = DeliveryId(deliveryId)
            socket.emit("reject", id.toJson(objectMapper))
            _currentDelivery.value = null
            networkManager.postNotFetching()
        }
    }

    fun arrivedAtRestaurant(context: Context) {
        ifConnected(context) {
            Log.d(TAG, "Emitting event when arrived at restaurant")
            socket.emit("arrivedRestaurant", SocketMessage().toJson(objectMapper))
        }
    }

    /**
     * Sent to the server as "collected"; its ack is handled by onCollectedAck.
     */
    fun startDelivery(context: Context) {
        ifConnected(context) {
            Log.d(TAG, "Emitting event when starting delivery")
            socket.emit("collected", SocketMessage().toJson(objectMapper))
        }
    }

    fun arrivedAtCustomer(context: Context) {
        ifConnected(context) {
            Log.d(TAG, "Emitting event when arrived at customer")
            socket.emit("arrivedCustomer", SocketMessage().toJson(objectMapper))
        }
    }

    /**
     * Emits "completed" but keeps the delivery. Clearing it is left to completeDelivery.
     */
    fun delivered(context: Context) {
        ifConnected(context) {
            Log.d(TAG, "Emitting event when completed")
            socket.emit("completed", SocketMessage().toJson(objectMapper))
            analytics.logEvent(AnalyticsEvent.DELIVERY_COMPLETED)
            if (::locationTrackingMonitoring.isInitialized) {
                locationTrackingMonitoring.event(MonitoringEventType.DELIVERY_END)
            }
        }
    }

    /**
     * Drops the connection when the ViewModel's owner is finished, so no listener outlives it.
     */
    override fun onCleared() {
        super.onCleared()
        disconnectSocket()
    }

    /**
     * Disconnects first, then removes every listener; a later connectSocket registers them again.
     */
    private fun disconnectSocket() {
        if (::socket.isInitialized) {
            socket.disconnect()
            socket.off()
            Log.d(TAG, "disconnected from socket")
        }
    }

    /**
     * Uses setValue, so it must be called on the main thread.
     */
    fun completeDelivery() {
        Log.d(TAG, "Before being null, delivery is ${_currentDelivery.value}")
        _currentDelivery.value = null
    }

    companion object {
        private const val TAG = "ux-socket"
    }

    /**
     * Uses analytics without a check; it is reached only through listeners, which exist only after
     * connectSocket has run.
     */
    override fun logSocketEvent(event: AnalyticsEvent) {
        analytics.logEvent(event)
    }

    /**
     * Forwards status from the logging listeners on the socket's thread using postValue.
     */
    override fun showStatus(status: SocketStatus) {
        _socketStatus.postValue(Event(status))
        // A lost or failed connection also reaches the error snackbar, whose Retry reconnects.
        when (status) {
            SocketStatus.DISCONNECTED -> _errorMessage.postValue(Event(ErrorCode.DISCONNECTED))
            SocketStatus.CONNECT_ERROR -> _errorMessage.postValue(Event(ErrorCode.SOCKET_CONNECT_FAILED))
            else -> Unit
        }
        networkManager.postNotFetching()
    }

    /**
     * Runs the action only when the device is online and the socket is connected. Otherwise the
     * action is dropped, not queued: DISCONNECTED is shown and a reconnect is started. For
     * example, a clockIn while the socket is down sends nothing, and the user has to repeat it
     * after reconnecting.
     */
    private fun ifConnected(context: Context, fetchResource: () -> Unit) {
        networkManager.ifOnline(context) {
            if (::socket.isInitialized && socket.connected()) {
                fetchResource.invoke()
            } else {
                Log.d(TAG, "Socket is not connected")
                // setValue, unlike the listener paths, so callers must be on the main thread.
                _socketStatus.value = Event(SocketStatus.DISCONNECTED)
                networkManager.postNotFetching()
                connectSocket(context)
            }
        }
    }
}
