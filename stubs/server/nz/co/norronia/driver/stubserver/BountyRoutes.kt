// Stub server: bounties (vehicles to charge), their reservation, capture, parking photos, reports
// and history, and the charger's safety check. Seed in seed/bounty.json; its relative times
// (minutes from or before now, a day of a past month) become epoch milliseconds, which the app's Date fields read.
package nz.co.norronia.driver.stubserver

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ObjectNode
import java.time.ZoneId

/**
 * Bounties live in state.bounties, keyed by id; "driver" is the uid of the driver who reserved,
 * captured or released it (null when nobody holds it). Error codes: not_found (no such bounty, or
 * not the caller's), not_reserved / not_captured (the caller's bounty in another state),
 * not_available, already_taken, does_not_exist (catch by an unknown code), invalid_reason, no_photo.
 */
fun bountyRoutes(server: StubServer) {
    for ((path, status) in listOf("bounty/reserved" to "RESERVED", "bounty/captured" to "CAPTURED", "bounty/history" to "RELEASED")) {
        server.route("GET", path) { request ->
            StubServer.ok(Bounties.all().filter { it.path("status").asText() == status && Bounties.heldBy(it, request.uid!!) }
                .sortedBy { it.path("id").asInt() }.map { Bounties.json(it) })
        }
    }
    server.route("GET", "bounty/{id}/last-photo") { request ->
        val bounty = Bounties.get(request.params["id"]!!) ?: return@route StubServer.error(404, "not_found")
        val photo = bounty.array("photos").lastOrNull() ?: return@route StubServer.error(404, "no_photo")
        StubServer.ok(StubServer.mapper.createObjectNode().put("photoTime", photo.path("photoTime").asLong())
            .put("photoUrl", "${StubServer.baseUrl}/photos/${photo.path("file").asText()}"))
    }
    // The photo files themselves (Glide sends no ID token).
    server.route("GET", "photos/{file}", authenticated = false) { request ->
        val bytes = StubServer::class.java.getResourceAsStream("/photos/${request.params["file"]}")?.use { it.readBytes() }
            ?: return@route StubServer.error(404, "not_found")
        Response(200, bytes, "image/png")
    }
    server.route("POST", "bounty/{id}/ring") { request ->
        val bounty = Bounties.own(request) ?: return@route StubServer.error(404, "not_found")
        if (bounty.path("status").asText() != "RESERVED") return@route StubServer.error(400, "not_reserved")
        bounty.put("rings", bounty.path("rings").asInt() + 1)
        StubServer.ok(null)
    }
    // Refresh: the vehicle reports again (updatedAt now); one the caller no longer holds is gone.
    for ((path, status) in listOf("bounty/{id}/refresh" to "RESERVED", "bounty/{id}/refresh-bounty" to "CAPTURED")) {
        server.route("POST", path) { request ->
            val bounty = Bounties.own(request)?.takeIf { it.path("status").asText() == status }
                ?: return@route StubServer.error(404, "not_found")
            bounty.put("updatedAt", System.currentTimeMillis())
            StubServer.ok(Bounties.json(bounty))
        }
    }
    server.route("POST", "bounty/{id}/reserve") { request ->
        val bounty = Bounties.get(request.params["id"]!!) ?: return@route StubServer.error(404, "not_found")
        when {
            Bounties.holder(bounty) != null && !Bounties.heldBy(bounty, request.uid!!) -> StubServer.error(400, "already_taken")
            bounty.path("status").asText() != "AVAILABLE" -> StubServer.error(400, "not_available")
            else -> {
                bounty.put("status", "RESERVED").put("driver", request.uid)
                    .put("reservedUntil", System.currentTimeMillis() + Bounties.RESERVATION_MINUTES * 60_000)
                StubServer.ok(Bounties.json(bounty))
            }
        }
    }
    server.route("POST", "bounty/catch") { request ->
        val code = request.json().path("qrCode").asText().replace("-", "")
        val bounty = Bounties.all().firstOrNull { it.path("qrCode").asText() == code }
            ?: return@route StubServer.error(404, "does_not_exist")
        val mine = Bounties.heldBy(bounty, request.uid!!)
        when {
            Bounties.holder(bounty) != null && !mine -> StubServer.error(400, "already_taken")
            bounty.path("status").asText() !in listOf("AVAILABLE", "RESERVED") -> StubServer.error(400, "not_available")
            else -> {
                val now = System.currentTimeMillis()
                bounty.put("status", "CAPTURED").put("driver", request.uid).putNull("reservedUntil")
                    .put("capturedAt", now).put("releaseBy", now + Bounties.RELEASE_HOURS * 3_600_000)
                StubServer.ok(Bounties.json(bounty))
            }
        }
    }
    // Reports: {reason: MISSING|DAMAGED|CANCELLED, details}; the bounty is given up (a missing or
    // damaged vehicle can't be charged: UNAVAILABLE; otherwise back to AVAILABLE).
    for ((path, status) in listOf("bounty/{id}/cancel-reservation" to "RESERVED", "bounty/{id}/cancel-bounty" to "CAPTURED")) {
        server.route("POST", path) { request ->
            val bounty = Bounties.own(request) ?: return@route StubServer.error(404, "not_found")
            val body = request.json()
            val reason = body.path("reason").asText()
            when {
                bounty.path("status").asText() != status ->
                    StubServer.error(400, if (status == "RESERVED") "not_reserved" else "not_captured")
                reason !in listOf("MISSING", "DAMAGED", "CANCELLED") -> StubServer.error(400, "invalid_reason")
                else -> {
                    bounty.array("reports").addObject().put("reason", reason).put("details", body.path("details").asText())
                        .put("driver", request.uid).put("status", status)
                    Bounties.free(bounty, if (reason == "CANCELLED") "AVAILABLE" else "UNAVAILABLE")
                    StubServer.ok(null)
                }
            }
        }
    }
    server.route("POST", "user/safety-check") { request ->
        request.driver!!.put("safetyCheckAt", System.currentTimeMillis())
        StubServer.ok(null)
    }
}

object Bounties {
    const val RESERVATION_MINUTES = 120L
    const val RELEASE_HOURS = 12L

    /**
     * Every bounty, its seed's relative times turned into epoch milliseconds on first use, and
     * the reservations that have run out ended.
     */
    fun all(): List<ObjectNode> {
        val bounties = (StubServer.state.get("bounties") as? ObjectNode) ?: StubServer.state.putObject("bounties")
        return bounties.elements().asSequence().map { (it as ObjectNode).also(::settle) }.toList()
    }

    fun get(id: String): ObjectNode? = all().firstOrNull { it.path("id").asText() == id }

    /** The bounty named by the path when the caller holds it. */
    fun own(request: Request): ObjectNode? = get(request.params["id"]!!)?.takeIf { heldBy(it, request.uid!!) }

    fun holder(bounty: JsonNode): String? = bounty.path("driver").takeIf { it.isTextual }?.asText()

    fun heldBy(bounty: JsonNode, uid: String) = holder(bounty) == uid

    fun free(bounty: ObjectNode, status: String) {
        bounty.put("status", status).putNull("driver").putNull("reservedUntil").putNull("capturedAt").putNull("releaseBy")
    }

    /** The app's Bounty JSON (map/model/Bounty); reservedBy is the holder's driver id. */
    fun json(bounty: JsonNode): ObjectNode {
        val out = StubServer.mapper.createObjectNode()
        for (name in listOf("id", "regionId", "payoutValue", "payoutCurrency", "status", "model", "registration",
            "latitude", "longitude", "powerPercent", "charging", "releasePowerPercent", "createdAt", "updatedAt",
            "reservedUntil", "capturedAt", "releaseBy", "releasedAt", "paidAt")) {
            bounty.get(name)?.let { out.set<JsonNode>(name, it) }
        }
        out.put("reservedBy", holder(bounty)?.let { StubServer.driver(it)?.path("profile")?.path("id")?.asLong() } ?: -1L)
        return out
    }

    /** For tests, in plain types (the tests' Jackson classes come from another class loader). */
    fun json(id: String): String = synchronized(StubServer) { StubServer.mapper.writeValueAsString(get(id)) }

    fun set(id: String, field: String, value: Any?) {
        synchronized(StubServer) { get(id)!!.set<JsonNode>(field, StubServer.mapper.valueToTree<JsonNode>(value)) }
    }

    fun safetyCheckAt(uid: String): Long? = synchronized(StubServer) { StubServer.driver(uid)?.get("safetyCheckAt")?.asLong() }

    private fun settle(bounty: ObjectNode) {
        val now = System.currentTimeMillis()
        fun minutes(from: String, to: String, sign: Long) {
            bounty.remove(from)?.let { bounty.put(to, now + sign * it.asLong() * 60_000) }
        }
        minutes("reservedForMinutes", "reservedUntil", 1)
        minutes("updatedMinutesAgo", "updatedAt", -1)
        minutes("capturedMinutesAgo", "capturedAt", -1)
        minutes("releaseInMinutes", "releaseBy", 1)
        minutes("createdMinutesAgo", "createdAt", -1)
        minutes("releasedMinutesAgo", "releasedAt", -1)
        // Paid on a day of a past month: {"monthsAgo": 1, "day": 15}, at noon, Auckland time.
        bounty.remove("paid")?.let {
            val date = StubServer.today.minusMonths(it.path("monthsAgo").asLong()).withDayOfMonth(it.path("day").asInt())
            bounty.put("paidAt", date.atTime(12, 0).atZone(ZoneId.of("Pacific/Auckland")).toInstant().toEpochMilli())
        }
        bounty.array("photos").forEach { photo ->
            (photo as ObjectNode).remove("minutesAgo")?.let { photo.put("photoTime", now - it.asLong() * 60_000) }
        }
        if (bounty.path("status").asText() == "RESERVED" && bounty.path("reservedUntil").asLong() < now) free(bounty, "AVAILABLE")
    }
}
