// Stub server: a small stand-in for the app's servers (the REST API, the scooter GBFS feed, the
// Directions answer and the socket.io events), on loopback, with in-memory state seeded from the
// data files in stubs/server/seed/. Each request reads or changes that state.
package nz.co.norronia.driver.stubserver

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.ArrayNode
import com.fasterxml.jackson.databind.node.ObjectNode
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.net.ServerSocket
import java.time.LocalDate
import java.time.ZoneId
import java.util.concurrent.Executors

class Request(
    val method: String,
    val path: String,
    val params: Map<String, String>,
    val query: Map<String, String>,
    val headers: Map<String, String>,
    val body: ByteArray,
    val uid: String?
) {
    fun json(): JsonNode = if (body.isEmpty()) StubServer.mapper.createObjectNode() else StubServer.mapper.readTree(body)
    /** The signed-in driver's state, or null when the request names no known account. */
    val driver: ObjectNode? get() = uid?.let { StubServer.driver(it) }
}

class Response(val status: Int, val body: ByteArray, val contentType: String = "application/json")

class Route(val method: String, val pattern: Regex, val names: List<String>, val authenticated: Boolean,
            val handler: (Request) -> Response)

object StubServer {
    val mapper = ObjectMapper()
    private val routes = mutableListOf<Route>()
    private var http: HttpServer? = null

    /** The whole state: {"drivers": {uid: {...}}, ...}, the seed files merged. */
    @Volatile lateinit var state: ObjectNode
        private set

    /** Base URL of the REST API (also the host of the GBFS feed under /fs/ and of Directions). */
    lateinit var baseUrl: String
        private set

    /** The date the seed's relative days ("day": 0 is today) count from, in the drivers' city. */
    val today: LocalDate get() = LocalDate.now(ZoneId.of("Pacific/Auckland"))

    /**
     * Starts the servers once per process and points the app's settings at them.
     */
    @Synchronized
    fun start(): StubServer {
        if (http != null) return this
        reset()
        registerRoutes(this)
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange -> handle(exchange) }
        server.executor = Executors.newCachedThreadPool { r -> Thread(r, "stub-http").apply { isDaemon = true } }
        server.start()
        http = server
        baseUrl = "http://127.0.0.1:${server.address.port}"
        System.setProperty("api.base.url", baseUrl)
        System.setProperty("fs.api.base.url", "$baseUrl/fs/")
        System.setProperty("directions.base.url", baseUrl)
        SocketServer.start(freePort())
        System.setProperty("socket.url", "http://127.0.0.1:${SocketServer.port}/")
        return this
    }

    /** Back to the seed state: every JSON file in seed/, objects merged key by key. */
    @Synchronized
    fun reset() {
        val seed = mapper.createObjectNode()
        File(javaClass.getResource("/seed")!!.toURI()).listFiles()!!.sorted().forEach { file ->
            merge(seed, mapper.readTree(file) as ObjectNode)
        }
        state = seed
        SocketServer.reset()
    }

    private fun merge(into: ObjectNode, from: ObjectNode) {
        from.fields().forEach { (name, value) ->
            val existing = into.get(name)
            if (existing is ObjectNode && value is ObjectNode) merge(existing, value) else into.set<JsonNode>(name, value)
        }
    }

    fun driver(uid: String): ObjectNode? = state.path("drivers").get(uid) as? ObjectNode

    fun route(method: String, path: String, authenticated: Boolean = true, handler: (Request) -> Response) {
        val names = Regex("\\{(\\w+)}").findAll(path).map { it.groupValues[1] }.toList()
        val pattern = Regex("^" + path.replace(Regex("\\{\\w+}"), "([^/]+)") + "$")
        routes += Route(method, pattern, names, authenticated, handler)
    }

    fun ok(data: Any?): Response = envelope(200, true, data, null)

    fun error(status: Int, code: String): Response = envelope(status, false, null, code)

    private fun envelope(status: Int, success: Boolean, data: Any?, code: String?): Response {
        val node = mapper.createObjectNode().put("success", success)
        node.set<JsonNode>("data", mapper.valueToTree(data))
        if (code != null) node.put("code", code)
        return Response(status, mapper.writeValueAsBytes(node))
    }

    /** The uid named by the raw ID token in the Authorization header ("stub-id-token:<uid>"). */
    private fun uidOf(token: String?): String? =
        token?.takeIf { it.startsWith(TOKEN_PREFIX) }?.removePrefix(TOKEN_PREFIX)

    private fun handle(exchange: HttpExchange) {
        val response = try {
            respond(exchange)
        } catch (e: Exception) {
            e.printStackTrace()
            error(500, "server")
        }
        exchange.responseHeaders.add("Content-Type", response.contentType)
        exchange.sendResponseHeaders(response.status, if (response.body.isEmpty()) -1 else response.body.size.toLong())
        if (response.body.isNotEmpty()) exchange.responseBody.use { it.write(response.body) }
        exchange.close()
    }

    private fun respond(exchange: HttpExchange): Response {
        val method = exchange.requestMethod
        val path = exchange.requestURI.rawPath.trimStart('/')
        val query = (exchange.requestURI.rawQuery ?: "").split('&').filter { it.isNotEmpty() }.associate {
            val (k, v) = (it.split('=', limit = 2) + "").take(2)
            URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
        }
        val headers = exchange.requestHeaders.entries.associate { it.key.lowercase() to it.value.first() }
        val body = exchange.requestBody.use { it.readBytes() }
        val uid = uidOf(headers["authorization"])
        synchronized(this) {
            for (route in routes) {
                if (route.method != method) continue
                val match = route.pattern.matchEntire(path) ?: continue
                if (route.authenticated && (uid == null || driver(uid) == null)) return error(401, "unauthorized")
                val params = route.names.zip(match.groupValues.drop(1)).toMap()
                return route.handler(Request(method, path, params, query, headers, body, uid))
            }
        }
        return error(404, "not_found")
    }

    private fun freePort(): Int = ServerSocket(0).use { it.localPort }

    const val TOKEN_PREFIX = "stub-id-token:"
}

/** Shorthand for handlers: the array under [name], created when missing. */
fun ObjectNode.array(name: String): ArrayNode = (get(name) as? ArrayNode) ?: putArray(name)
