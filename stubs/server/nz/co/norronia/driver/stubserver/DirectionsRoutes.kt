// Stub server: the Google Directions answer the app's google-maps-services client asks for
// (GET /maps/api/directions/json?origin=..&destination=..&waypoints=..&mode=..&key=..), computed
// from the request's points: one straight leg between each two stops, at cycling speed, and the
// overview polyline encoded as Google encodes polylines.
package nz.co.norronia.driver.stubserver

import com.fasterxml.jackson.databind.node.ObjectNode
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.roundToLong
import kotlin.math.sin
import kotlin.math.sqrt

fun directionsRoutes(server: StubServer) {
    server.route("GET", "maps/api/directions/json", authenticated = false) { request ->
        val stops = listOf(request.query["origin"]) + (request.query["waypoints"]?.split('|') ?: emptyList()) +
            request.query["destination"]
        // Google also geocodes addresses and accepts an optimize:true entry or via: prefixes in
        // waypoints; here any stop that is not two numbers gives INVALID_REQUEST.
        val points = stops.map { stop -> stop?.split(',')?.mapNotNull { it.trim().toDoubleOrNull() }?.takeIf { it.size == 2 } }
        val answer = StubServer.mapper.createObjectNode()
        if (request.query["key"].isNullOrEmpty()) {
            answer.put("status", "REQUEST_DENIED").put("error_message", "You must use an API key.")
        } else if (points.any { it == null }) {
            answer.put("status", "INVALID_REQUEST").put("error_message", "origin, destination and waypoints must be lat,lng")
        } else {
            answer.put("status", "OK").putArray("geocoded_waypoints")
            Directions.route(points.map { it!![0] to it[1] }, answer.putArray("routes").addObject())
        }
        Response(200, StubServer.mapper.writeValueAsBytes(answer))
    }
}

object Directions {
    private const val CYCLING_METRES_PER_SECOND = 4.2

    fun route(points: List<Pair<Double, Double>>, route: ObjectNode) {
        route.put("summary", "Stub cycle route").put("copyrights", "Stub server")
        route.putArray("warnings")
        // Always the order given, 0 up to the waypoint count minus one, where Google reorders the
        // waypoints when asked to optimize.
        route.putArray("waypoint_order").apply { (0 until points.size - 2).forEach { add(it) } }
        route.putObject("bounds").apply {
            latLng(putObject("northeast"), points.maxOf { it.first }, points.maxOf { it.second })
            latLng(putObject("southwest"), points.minOf { it.first }, points.minOf { it.second })
        }
        val legs = route.putArray("legs")
        // Each leg is a straight great-circle line at a fixed 4.2 m/s, whatever the mode, with no
        // steps or addresses, where Google follows roads for the requested mode.
        points.zipWithNext().forEach { (from, to) ->
            val metres = metres(from.first, from.second, to.first, to.second)
            val seconds = (metres / CYCLING_METRES_PER_SECOND).roundToLong()
            legs.addObject().apply {
                putObject("distance").put("value", metres.roundToLong()).put("text", "%.1f km".format(metres / 1000))
                putObject("duration").put("value", seconds).put("text", "${(seconds + 59) / 60} mins")
                latLng(putObject("start_location"), from.first, from.second)
                latLng(putObject("end_location"), to.first, to.second)
                put("start_address", "").put("end_address", "")
                putArray("steps")
            }
        }
        route.putObject("overview_polyline").put("points", encode(points))
    }

    private fun latLng(node: ObjectNode, lat: Double, lng: Double) = node.put("lat", lat).put("lng", lng)

    /** Great-circle distance in metres. */
    fun metres(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
        val dLat = Math.toRadians(lat2 - lat1)
        val dLng = Math.toRadians(lng2 - lng1)
        val a = sin(dLat / 2) * sin(dLat / 2) +
            cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLng / 2) * sin(dLng / 2)
        return 2 * 6371000.0 * asin(sqrt(a))
    }

    /** Google's encoded polyline: each coordinate in 1e-5 degrees, as a delta from the previous point. */
    fun encode(points: List<Pair<Double, Double>>): String {
        val out = StringBuilder()
        var last = 0L to 0L
        points.forEach { (lat, lng) ->
            val now = (lat * 1e5).roundToLong() to (lng * 1e5).roundToLong()
            encode(now.first - last.first, out)
            encode(now.second - last.second, out)
            last = now
        }
        return out.toString()
    }

    private fun encode(delta: Long, out: StringBuilder) {
        var value = if (delta < 0) (delta shl 1).inv() else delta shl 1
        while (value >= 0x20) {
            out.append(((0x20L or (value and 0x1f)) + 63).toInt().toChar())
            value = value shr 5
        }
        out.append((value + 63).toInt().toChar())
    }
}
