/*
 * Base for outgoing socket messages: every instance gets a random UUID seq, and toJson serializes
 * it with Jackson into a JSONObject, returning null if org.json cannot parse the output.
 */
package nz.co.norronia.driver.android.tool.socket

import com.fasterxml.jackson.databind.ObjectMapper
import java.util.UUID
import org.json.JSONException
import org.json.JSONObject

/**
 * A socket message sent to the server
 */
open class SocketMessage {

    val seq: String = UUID.randomUUID().toString()

    fun toJson(objectMapper: ObjectMapper): JSONObject? {
        val serialized = objectMapper.writeValueAsString(this)
        return try {
            JSONObject(serialized)
        } catch (e: JSONException) {
            null
        }
    }
}
