// Stub server: nests (parking spots a charger releases scooters into). State "nests": {id: {..., "reservedBy": uid,
// "reservedUntil": epoch millis (the seed may give "reservedMinutes" from now instead), "releases": [...]}}; the app
// sees each nest with the status it has for the caller (RESERVED by them, UNAVAILABLE to others, OCCUPIED, AVAILABLE).
package nz.co.norronia.driver.stubserver

import com.fasterxml.jackson.databind.node.ObjectNode
import java.util.Base64

private const val RESERVATION_MINUTES = 60L

fun nestRoutes(server: StubServer) {
    server.route("GET", "nest/reserved") { request ->
        StubServer.ok(Nests.all().filter { Nests.reservedBy(it, request.uid!!) }.map { Nests.view(it, request.uid!!) })
    }
    server.route("POST", "nest/{id}/reserve") { request ->
        val nest = Nests.find(request.params["id"]) ?: return@route StubServer.error(404, "not_found")
        when {
            Nests.reservedBy(nest, request.uid!!) -> Unit
            Nests.reserved(nest) || Nests.free(nest) <= 0 -> return@route StubServer.error(400, "nest_unavailable")
            else -> nest.put("reservedBy", request.uid)
                .put("reservedUntil", System.currentTimeMillis() + RESERVATION_MINUTES * 60_000)
        }
        StubServer.ok(Nests.view(nest, request.uid!!))
    }
    server.route("POST", "nest/{id}/cancel-reservation") { request ->
        val nest = Nests.find(request.params["id"]) ?: return@route StubServer.error(404, "not_found")
        if (!Nests.reservedBy(nest, request.uid!!)) return@route StubServer.error(400, "not_reserved")
        Nests.endReservation(nest)
        StubServer.ok(Nests.view(nest, request.uid!!))
    }
    // multipart: "qrCodes" once per scooter, "file" (the picture), optional "userLatitude" / "userLongitude"
    server.route("POST", "nest/{id}/release") { request ->
        val nest = Nests.find(request.params["id"]) ?: return@route StubServer.error(404, "not_found")
        if (!Nests.reservedBy(nest, request.uid!!)) return@route StubServer.error(400, "not_reserved")
        val parts = Multipart.parse(request)
        val codes = parts.filter { it.name == "qrCodes" }.map { it.text() }.distinct()
        val file = parts.firstOrNull { it.name == "file" } ?: return@route StubServer.error(400, "no_picture")
        if (codes.isEmpty()) return@route StubServer.error(400, "no_vehicle")
        if (codes.size > Nests.free(nest)) return@route StubServer.error(400, "nest_full")
        val release = nest.array("releases").addObject().put("driver", request.uid).put("at", System.currentTimeMillis())
        codes.forEach { release.array("qrCodes").add(it) }
        release.putObject("file").put("fileName", file.fileName).put("contentType", file.contentType)
            .put("size", file.content.size).put("base64", Base64.getEncoder().encodeToString(file.content))
        parts.firstOrNull { it.name == "userLatitude" }?.let { release.put("userLatitude", it.text().toDouble()) }
        parts.firstOrNull { it.name == "userLongitude" }?.let { release.put("userLongitude", it.text().toDouble()) }
        nest.put("currentOccupancy", nest.path("currentOccupancy").asInt() + codes.size)
        Nests.endReservation(nest)
        StubServer.ok(null)
    }
}

object Nests {
    // For tests, which see the server's Jackson through another class loader: plain types only.
    fun json(id: String): String = synchronized(StubServer) { StubServer.mapper.writeValueAsString(find(id)) }

    fun reservedUntil(id: String): Long? = synchronized(StubServer) { find(id)?.let { reservedUntil(it) } }

    fun endReservation(id: String) = synchronized(StubServer) { find(id)?.let { endReservation(it) } }

    fun all(): List<ObjectNode> = StubServer.state.path("nests").map { it as ObjectNode }

    fun find(id: String?): ObjectNode? = StubServer.state.path("nests").get(id) as? ObjectNode

    fun free(nest: ObjectNode): Int = nest.path("maxCapacity").asInt(4) - nest.path("currentOccupancy").asInt()

    /** Epoch millis of the reservation's end, or null; a seed's "reservedMinutes" becomes one on first use. */
    fun reservedUntil(nest: ObjectNode): Long? {
        nest.remove("reservedMinutes")?.let { nest.put("reservedUntil", System.currentTimeMillis() + it.asLong() * 60_000) }
        return nest.get("reservedUntil")?.takeIf { it.isNumber }?.asLong()
    }

    fun reserved(nest: ObjectNode): Boolean =
        nest.hasNonNull("reservedBy") && (reservedUntil(nest) ?: 0) > System.currentTimeMillis()

    fun reservedBy(nest: ObjectNode, uid: String): Boolean = reserved(nest) && nest.path("reservedBy").asText() == uid

    fun endReservation(nest: ObjectNode) {
        nest.remove("reservedBy")
        nest.remove("reservedUntil")
    }

    /** The nest as the app's Nest model reads it, with the status it has for [uid]. */
    fun view(nest: ObjectNode, uid: String): ObjectNode {
        val view = nest.deepCopy()
        view.remove(listOf("reservedBy", "releases"))
        val mine = reservedBy(nest, uid)
        view.put("status", when {
            mine -> "RESERVED"
            reserved(nest) -> "UNAVAILABLE"
            free(nest) <= 0 -> "OCCUPIED"
            else -> "AVAILABLE"
        })
        if (mine) view.put("reservedUntil", reservedUntil(nest)) else view.remove("reservedUntil")
        return view
    }
}

/** A part of a multipart/form-data body. */
class Part(val name: String?, val fileName: String?, val contentType: String?, val content: ByteArray) {
    fun text() = String(content, Charsets.UTF_8)
}

object Multipart {
    fun parse(request: Request): List<Part> {
        val boundary = request.headers["content-type"]?.substringAfter("boundary=", "")?.trim('"')
        if (boundary.isNullOrEmpty()) return emptyList()
        // ISO-8859-1 keeps every byte as one char, so binary parts survive the split
        val body = String(request.body, Charsets.ISO_8859_1)
        return body.split("--$boundary").drop(1).filter { !it.startsWith("--") }.mapNotNull { raw ->
            val headerEnd = raw.indexOf("\r\n\r\n").takeIf { it >= 0 } ?: return@mapNotNull null
            val headers = raw.substring(0, headerEnd).trim().lines().associate {
                it.substringBefore(':').trim().lowercase() to it.substringAfter(':').trim()
            }
            val disposition = headers["content-disposition"] ?: ""
            fun param(name: String) = Regex("""\b$name="([^"]*)"""").find(disposition)?.groupValues?.get(1)
            Part(param("name"), param("filename"), headers["content-type"],
                raw.substring(headerEnd + 4).removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1))
        }
    }
}
