/*
 * Jackson deserializer that reads a Date from a JSON value. Text is parsed with a fixed pattern
 * that has milliseconds and a zone offset. An integer or long is taken as seconds since the epoch.
 * Any other node type, null parser or codec, unparsable text or non-positive number yields null
 * instead of an error.
 */
package nz.co.norronia.driver.android.tool

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.deser.std.StdDeserializer
import java.io.IOException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class MultiDateDeserializer : StdDeserializer<Date>(Date::class.java) {
    /**
     * Left null if the pattern is rejected. Every text value then deserializes to null.
     */
    private val parser: SimpleDateFormat? = try {
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSX", Locale.US)
    } catch (exception: IllegalArgumentException) {
        null
    }

    @Throws(IOException::class)
    override fun deserialize(jp: JsonParser?, ctxt: DeserializationContext?): Date? {
        var date: Date? = null
        // Reads the whole current value as a tree, so both textual and numeric tokens can be
        // inspected.
        val node = if (jp == null || jp.codec == null) null else jp.codec.readTree<JsonNode>(jp)
        if (node == null || !node.isTextual) {
            if (node != null && node.isLong || node != null && node.isInt) {
                val millis = node.longValue()
                // Example: 1600000000 becomes Date(1600000000000), the number times 1000. Zero and
                // negative numbers leave the date null.
                if (millis > 0) {
                    date = Date(millis * 1000)
                }
            }
        } else {
            val value = node.textValue()
            try {
                if (parser != null) {
                    // A ParseException is swallowed, so text that does not match the pattern
                    // returns null.
                    date = parser.parse(value)
                }
            } catch (e: ParseException) {
                // failed to parse
            }

        }
        return date
    }
}
