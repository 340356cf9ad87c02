/*
 * Decodes the first argument of a socket event, when it is a JSONObject, into T with Jackson and
 * passes the result to onResponse. A missing or non-JSONObject argument passes null instead, and
 * Jackson mapping errors propagate out of call.
 */
package nz.co.norronia.driver.android.tool.socket

import android.util.Log
import com.fasterxml.jackson.databind.ObjectMapper
import com.github.nkzawa.emitter.Emitter
import org.json.JSONObject

open class SocketListener<T>(
    val key: String,
    objectMapper: ObjectMapper,
    clazz: Class<T>,
    val onResponse: (T) -> Unit
) : Emitter.Listener {

    private val mapper = SocketObjectMapper(objectMapper, clazz)

    override fun call(vararg args: Any) {
        val json = args
            .firstOrNull()
            .let { it as? JSONObject }
            ?.toString()
            ?.also { Log.d(TAG, "Serialized socket response is $it") }
        val response = json?.let { mapper.read(it) }
        onResponse(response as T)
    }

    companion object {
        const val TAG = "ux-socket"
    }
}
