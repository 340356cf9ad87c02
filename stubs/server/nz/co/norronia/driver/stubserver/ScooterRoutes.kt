// Stub server: the driver's scooter (the `scooter` endpoints) and the free-scooter GBFS feed.
package nz.co.norronia.driver.stubserver

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ObjectNode

/**
 * Scooters live in state.scooters, keyed by their six-digit code; a scooter's "driver" is the uid
 * of the driver who took it (null when free). GET/DELETE/lock/unlock act on the caller's scooter;
 * POST scooter {qrCode} takes a free scooter by its code ("123-456" or "123456").
 */
fun scooterRoutes(server: StubServer) {
    server.route("GET", "scooter") { request ->
        val scooter = scooterOf(request.uid!!) ?: return@route StubServer.error(404, "does_not_exist")
        StubServer.ok(vehicleStatus(scooter))
    }
    server.route("POST", "scooter") { request ->
        val code = request.json().path("qrCode").asText().replace("-", "")
        val scooter = scooters().get(code) as? ObjectNode ?: return@route StubServer.error(404, "does_not_exist")
        when {
            scooterOf(request.uid!!) != null -> StubServer.error(400, "already_has_scooter")
            scooter.path("driver").isTextual -> StubServer.error(400, "already_taken")
            !scooter.path("online").asBoolean() -> StubServer.error(400, "not_available")
            else -> {
                scooter.put("driver", request.uid)
                StubServer.ok(vehicleStatus(scooter))
            }
        }
    }
    server.route("DELETE", "scooter") { request ->
        val scooter = scooterOf(request.uid!!) ?: return@route StubServer.error(404, "does_not_exist")
        scooter.putNull("driver")
        StubServer.ok(vehicleStatus(scooter))
    }
    for ((path, locked) in listOf("scooter/lock" to true, "scooter/unlock" to false)) {
        server.route("POST", path) { request ->
            val scooter = scooterOf(request.uid!!) ?: return@route StubServer.error(404, "does_not_exist")
            scooter.put("locked", locked)
            StubServer.ok(vehicleStatus(scooter))
        }
    }
    // The scooter service's feed (no sign-in): the free, online scooters of the city, in the
    // app's envelope with last_updated and ttl inside data, as gbfs/model reads them.
    server.route("GET", "fs/gbfs/{city}/free_bike_status.json", authenticated = false) { request ->
        val bikes = StubServer.mapper.createArrayNode()
        scooters().elements().forEach { scooter ->
            if (scooter.path("city").asText() == request.params["city"] && !scooter.path("driver").isTextual
                && scooter.path("online").asBoolean()) {
                // The bike_id here is the scooter's fixed registration, and is_reserved and
                // is_disabled are always false, which matches what this loop lets through: only
                // free, online scooters. A public GBFS free_bike_status feed instead reports each
                // bike's own reserved and disabled state, and from version 2.0 its bike_id changes
                // to a new random value after every trip.
                bikes.addObject().put("bike_id", scooter.path("registration").asText())
                    .put("lat", scooter.path("latitude").asDouble()).put("lon", scooter.path("longitude").asDouble())
                    .put("current_range_meters", scooter.path("rangeMeters").asInt())
                    .put("is_reserved", false).put("is_disabled", false)
            }
        }
        val data = StubServer.mapper.createObjectNode().put("last_updated", System.currentTimeMillis() / 1000)
            .put("ttl", StubServer.state.path("gbfs").path("ttl").asInt(60))
        data.set<JsonNode>("bikes", bikes)
        StubServer.ok(data)
    }
}

fun scooters(): ObjectNode = (StubServer.state.get("scooters") as? ObjectNode) ?: StubServer.state.putObject("scooters")

/** The scooter the driver has taken, or null. */
fun scooterOf(uid: String): ObjectNode? =
    scooters().elements().asSequence().firstOrNull { it.path("driver").asText(null) == uid } as ObjectNode?

/** The app's VehicleStatus JSON (vehicleman/model/VehicleStatus); gpsUpdatedAt in epoch milliseconds. */
fun vehicleStatus(scooter: JsonNode): ObjectNode = StubServer.mapper.createObjectNode()
    .put("id", scooter.path("id").asInt()).put("qrCode", scooter.path("qrCode").asText())
    .put("registration", scooter.path("registration").asText()).put("online", scooter.path("online").asBoolean())
    .put("locked", scooter.path("locked").asBoolean()).put("powerPercent", scooter.path("powerPercent").asInt())
    .put("latitude", scooter.path("latitude").asDouble()).put("longitude", scooter.path("longitude").asDouble())
    .put("gpsUpdatedAt", System.currentTimeMillis() - scooter.path("gpsMinutesAgo").asLong() * 60_000)

object Scooters {
    // For tests, which see the server's Jackson through another class loader: plain types only.

    /** A field of the scooter with that code, as text ("null" when it is null), or null when absent. */
    fun field(code: String, name: String): String? =
        synchronized(StubServer) { (scooters().get(code) as? ObjectNode)?.get(name)?.asText() }

    /** Sets a field of the scooter with that code (a String, Boolean, Int, Double or null). */
    fun set(code: String, name: String, value: Any?) {
        synchronized(StubServer) {
            val scooter = scooters().get(code) as ObjectNode
            when (value) {
                null -> scooter.putNull(name)
                is String -> scooter.put(name, value)
                is Boolean -> scooter.put(name, value)
                is Int -> scooter.put(name, value)
                is Double -> scooter.put(name, value)
                else -> throw IllegalArgumentException("$value")
            }
        }
    }

    /** Replaces every scooter with those of the JSON object (code: scooter). */
    fun replaceAll(json: String) {
        synchronized(StubServer) { StubServer.state.set<JsonNode>("scooters", StubServer.mapper.readTree(json)) }
    }
}
