// Stub server: the push service (FCM's server side). A push waits in an outbox under the driver's push token until
// the device fetches it (GET fcm/messages?token=...), as Google Play services receives it from Google's servers.
package nz.co.norronia.driver.stubserver

import com.fasterxml.jackson.databind.node.ObjectNode

fun pushRoutes(server: StubServer) {
    server.route("GET", "fcm/messages", authenticated = false) { request ->
        StubServer.ok(Push.outbox().remove(request.query["token"] ?: ""))
    }
}

object Push {
    fun outbox(): ObjectNode = (StubServer.state.get("pushOutbox") as? ObjectNode) ?: StubServer.state.putObject("pushOutbox")

    /**
     * Queues a notification push (and its data) for the driver's push token; false when the driver has none.
     * Tests call it to push an order to a driver.
     */
    fun send(uid: String, title: String, body: String, data: Map<String, String> = emptyMap()): Boolean =
        synchronized(StubServer) {
            val token = StubServer.driver(uid)?.path("pushToken")?.textValue() ?: return false
            val message = StubServer.mapper.createObjectNode().put("from", "stub-server")
                .put("notification.title", title).put("notification.body", body)
            data.forEach { (name, value) -> message.put(name, value) }
            outbox().array(token).add(message)
            true
        }
}
