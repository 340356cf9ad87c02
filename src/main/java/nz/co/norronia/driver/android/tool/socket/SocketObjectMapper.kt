/*
 * Binds an ObjectMapper to one class so that socket payloads of type T convert to and from JSON
 * strings; both directions can throw Jackson exceptions.
 */
package nz.co.norronia.driver.android.tool.socket

import com.fasterxml.jackson.core.JsonProcessingException
import com.fasterxml.jackson.databind.ObjectMapper

open class SocketObjectMapper<T>(
    private val objectMapper: ObjectMapper,
    private val clazz: Class<T>
) {

    @Throws(JsonProcessingException::class)
    fun write(deserialized: T): String =
        objectMapper.writeValueAsString(deserialized)

    fun read(serialized: String): T =
        objectMapper.readValue(serialized, clazz)
}
