// Stub server: the REST routes, one function per part of the API.
package nz.co.norronia.driver.stubserver

fun registerRoutes(server: StubServer) {
    driverRoutes(server)
    directionsRoutes(server)
    shiftRoutes(server)
    pushRoutes(server)
    nestRoutes(server)
    scooterRoutes(server)
    bountyRoutes(server)
}

/** driver/me, the push token and the test notification. */
fun driverRoutes(server: StubServer) {
    server.route("GET", "driver/me") { request ->
        StubServer.ok(request.driver!!.get("profile"))
    }
    server.route("POST", "driver/push-token") { request ->
        request.driver!!.put("pushToken", request.json().path("token").asText())
        StubServer.ok(null)
    }
    server.route("POST", "driver/test-notification") { request ->
        if (Push.send(request.uid!!, "Test notification", "Hello World!")) StubServer.ok(null)
        else StubServer.error(400, "no_push_token")
    }
}
