// Stub server, socket.io side: hands the protocol on to netty-socketio, which speaks the app's
// socket.io client; the events read and change StubServer.state. A driver's shifts are the ones
// ShiftRoutes serves (drivers.<uid>.shifts); the delivery on offer or under way is
// drivers.<uid>.currentDelivery, built by offerDelivery from the seed's restaurants and customers
// (seed/delivery.json); a finished one joins drivers.<uid>.deliveries. Every client event answers
// with "<event>-ack" {seq, success, code, data}, as the app's ack listeners read it.
package nz.co.norronia.driver.stubserver

import com.corundumstudio.socketio.Configuration
import com.corundumstudio.socketio.SocketIOClient
import com.corundumstudio.socketio.SocketIOServer
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ObjectNode
import java.time.Instant
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.concurrent.ConcurrentHashMap

object SocketServer {
    private var server: SocketIOServer? = null
    var port = 0
        private set

    /** Connected clients by the uid their `auth` event named. */
    val clients = ConcurrentHashMap<String, SocketIOClient>()

    private val ZONE: ZoneId = ZoneId.of("Pacific/Auckland")
    private val INSTANT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSX")

    /** The step each delivery event takes: the status it needs and the status it leads to. */
    private val steps = mapOf(
        "arrivedRestaurant" to ("ENROUTE" to "COLLECTING"),
        "collected" to ("COLLECTING" to "DELIVERING"),
        "arrivedCustomer" to ("DELIVERING" to "ARRIVED"),
        "completed" to ("ARRIVED" to "DELIVERED")
    )

    fun start(port: Int) {
        val config = Configuration().apply {
            hostname = "127.0.0.1"
            this.port = port
        }
        val socketServer = SocketIOServer(config)
        socketServer.addEventListener("auth", String::class.java) { client, token, _ ->
            val uid = token.removePrefix(StubServer.TOKEN_PREFIX)
            if (token.startsWith(StubServer.TOKEN_PREFIX) && StubServer.driver(uid) != null) {
                client.set("uid", uid)
                clients[uid] = client
                synchronized(StubServer) { sendState(client, StubServer.driver(uid)!!) }
            } else {
                client.disconnect()
            }
        }
        socketServer.addDisconnectListener { client ->
            client.get<String>("uid")?.let { clients.remove(it, client) }
        }
        on(socketServer, "clockIn") { driver, _ ->
            val shift = currentShift(driver) ?: return@on answer(false, "invalid_current_shift")
            if (shift.path("status").asText() == "ONLINE") return@on answer(false, "already_clocked_in")
            shift.put("status", "ONLINE")
            answer(true, data = localShift(shift, driver))
        }
        on(socketServer, "clockOut") { driver, _ ->
            val shift = currentShift(driver) ?: return@on answer(false, "invalid_current_shift")
            if (shift.path("status").asText() != "ONLINE") return@on answer(false, "already_clocked_out")
            shift.put("status", "OFFLINE")
            answer(true, data = localShift(shift, driver))
        }
        on(socketServer, "accept") { driver, message ->
            val id = message.get("deliveryId") ?: return@on answer(false, "delivery_id_required")
            if (!id.canConvertToInt()) return@on answer(false, "invalid_data")
            val owner = StubServer.state.path("drivers").fields().asSequence()
                .firstOrNull { it.value.path("currentDelivery").path("id").asInt(-1) == id.asInt() }
            when {
                owner == null -> answer(false, "invalid_delivery")
                owner.value !== driver -> answer(false, "wrong_driver")
                owner.value.path("currentDelivery").path("status").asText() != "OFFER" -> answer(false, "order_already_assigned")
                else -> answer(true, data = (driver.get("currentDelivery") as ObjectNode).put("status", "ENROUTE"))
            }
        }
        on(socketServer, "reject") { driver, message ->
            val delivery = driver.get("currentDelivery")
            if (delivery == null || delivery.path("id").asInt() != message.path("deliveryId").asInt(-2)) {
                return@on answer(false, "invalid_delivery")
            }
            driver.remove("currentDelivery")
            answer(true, data = (delivery as ObjectNode).put("status", "REJECTED"))
        }
        steps.forEach { (event, step) ->
            on(socketServer, event) { driver, _ ->
                val delivery = driver.get("currentDelivery") as? ObjectNode
                when {
                    delivery == null || delivery.path("status").asText() in listOf("OFFER", "REJECTED") ->
                        answer(false, "invalid_delivery")
                    delivery.path("status").asText() != step.first -> answer(false, "wrong_status")
                    else -> {
                        delivery.put("status", step.second)
                        if (event == "collected") delivery.put("pickedUpAt", instant(Instant.now()))
                        if (event == "completed") {
                            delivery.put("deliveredAt", instant(Instant.now()))
                            driver.array("deliveries").add(driver.remove("currentDelivery"))
                        }
                        answer(true, data = delivery)
                    }
                }
            }
        }
        // The app's tracking service sends its positions on a socket of its own, unauthenticated.
        socketServer.addEventListener("location", JsonNode::class.java) { client, message, _ ->
            val answer = synchronized(StubServer) {
                val location = StubServer.state.array("locations").addObject()
                    .put("latitude", message.path("latitude").asDouble()).put("longitude", message.path("longitude").asDouble())
                client.get<String>("uid")?.let { location.put("uid", it) }
                answer(true)
            }
            client.sendEvent("location-ack", answer.put("seq", message.path("seq").asText("")))
        }
        socketServer.start()
        server = socketServer
        this.port = port
    }

    /** Drops every connection, signed in or not: a test's app starts from a fresh socket. */
    fun reset() {
        server?.allClients?.forEach { it.disconnect() }
        clients.clear()
    }

    /**
     * Offers a new delivery to a connected driver (as the dispatcher would): an order from a seed
     * restaurant to a seed customer; returns its id.
     */
    fun offerDelivery(uid: String, restaurantId: Int? = null, customerId: Int? = null, payout: Int = 750): Int {
        val client = clients[uid] ?: error("$uid is not connected")
        val delivery = synchronized(StubServer) {
            val restaurant = StubServer.state.array("restaurants").first { restaurantId == null || it.path("id").asInt() == restaurantId }
            val customer = StubServer.state.array("customers").first { customerId == null || it.path("id").asInt() == customerId }
            val id = (StubServer.state.path("drivers").flatMap { it.path("deliveries") + it.path("currentDelivery") }
                .maxOfOrNull { it.path("id").asInt() } ?: 9000) + 1
            val now = Instant.now()
            val order = StubServer.mapper.createObjectNode().put("id", id - 2000).put("code", "Q${id % 1000}")
                .put("estimatedReadyTime", now.epochSecond + 15 * 60).put("createdAt", now.epochSecond)
                .put("deliveryDistance", distance(restaurant, customer))
            listOf("latitude", "longitude", "address", "aptNumber", "deliveryInstructions").forEach { field ->
                customer.get(field)?.let { order.set<JsonNode>(field, it) }
            }
            order.set<JsonNode>("restaurant", restaurant.deepCopy())
            order.set<JsonNode>("user", customer.deepCopy())
            val delivery = StubServer.mapper.createObjectNode().put("id", id).put("status", "OFFER").put("payout", payout)
                .put("createdAt", instant(now))
            delivery.set<JsonNode>("order", order)
            StubServer.driver(uid)!!.set<JsonNode>("currentDelivery", delivery)
            delivery.deepCopy()
        }
        client.sendEvent("delivery", delivery)
        return delivery.path("id").asInt()
    }

    /** Registers a driver event: [handle] runs on the state for the authenticated driver and gives the ack. */
    private fun on(socketServer: SocketIOServer, event: String, handle: (ObjectNode, JsonNode) -> ObjectNode) {
        socketServer.addEventListener(event, JsonNode::class.java) { client, message, _ ->
            val answer = synchronized(StubServer) {
                val driver = client.get<String>("uid")?.let { StubServer.driver(it) }
                if (driver == null) answer(false, "unauthorized") else handle(driver, message)
            }
            client.sendEvent("$event-ack", answer.put("seq", message.path("seq").asText("")))
        }
    }

    private fun answer(success: Boolean, code: String? = null, data: JsonNode? = null): ObjectNode {
        val ack = StubServer.mapper.createObjectNode().put("success", success)
        code?.let { ack.put("code", it) }
        data?.let { ack.set<JsonNode>("data", it.deepCopy()) }
        return ack
    }

    /** After auth: the driver's shift of the moment (`online` when clocked in) and the delivery under way. */
    private fun sendState(client: SocketIOClient, driver: ObjectNode) {
        currentShift(driver)?.let { shift ->
            client.sendEvent(if (shift.path("status").asText() == "ONLINE") "online" else "shift", localShift(shift, driver))
        }
        driver.get("currentDelivery")?.let { client.sendEvent("delivery", it.deepCopy()) }
    }

    /** Today's reserved shift whose schedule covers the time of day now (Auckland), or null. */
    private fun currentShift(driver: ObjectNode): ObjectNode? {
        val now = LocalTime.now(ZONE)
        return driver.array("shifts").firstOrNull { shift ->
            val schedule = Shifts.schedule(shift.path("shiftScheduleId").intValue())
            Shifts.dateOf(shift) == StubServer.today && schedule != null &&
                LocalTime.parse(schedule.path("startTime").asText()) < now && LocalTime.parse(schedule.path("endTime").asText()) > now
        } as? ObjectNode
    }

    /** The app's LocalShift: the Shift JSON with its id as shiftId. */
    private fun localShift(shift: ObjectNode, driver: ObjectNode): ObjectNode =
        Shifts.shiftJson(shift, driver).put("shiftId", shift.path("id").intValue())

    /** Metres as the crow flies. */
    private fun distance(from: JsonNode, to: JsonNode): Int = Directions.metres(
        from.path("latitude").asDouble(), from.path("longitude").asDouble(),
        to.path("latitude").asDouble(), to.path("longitude").asDouble()
    ).toInt()

    private fun instant(time: Instant): String = INSTANT.format(time.atOffset(ZoneOffset.UTC))
}
