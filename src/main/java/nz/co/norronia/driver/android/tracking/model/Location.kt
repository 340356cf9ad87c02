/*
 * Holds a latitude/longitude pair and turns it into an org.json object by serializing it with
 * Jackson, then parsing that text again.
 */
package nz.co.norronia.driver.android.tracking.model

import com.fasterxml.jackson.databind.ObjectMapper

import org.json.JSONException
import org.json.JSONObject

data class Location(val latitude: Double, val longitude: Double) {
    fun toJson(objectMapper: ObjectMapper): JSONObject? {
        try {
            return JSONObject(objectMapper.writeValueAsString(this))
        } catch (_: JSONException) {}
        // Reached only when the JSON text fails to parse, so callers get null instead of an
        // exception.
        return null
    }
}
