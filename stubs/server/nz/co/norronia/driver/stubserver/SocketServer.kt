// Stub server, socket.io side: hands the protocol on to netty-socketio, which speaks the app's
// socket.io client; the events read and change StubServer.state.
package nz.co.norronia.driver.stubserver

import com.corundumstudio.socketio.Configuration
import com.corundumstudio.socketio.SocketIOClient
import com.corundumstudio.socketio.SocketIOServer
import java.util.concurrent.ConcurrentHashMap

object SocketServer {
    private var server: SocketIOServer? = null
    var port = 0
        private set

    /** Connected clients by the uid their `auth` event named. */
    val clients = ConcurrentHashMap<String, SocketIOClient>()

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
            } else {
                client.disconnect()
            }
        }
        socketServer.addDisconnectListener { client ->
            client.get<String>("uid")?.let { clients.remove(it, client) }
        }
        socketServer.start()
        server = socketServer
        this.port = port
    }

    fun reset() {
        clients.values.forEach { it.disconnect() }
        clients.clear()
    }
}
