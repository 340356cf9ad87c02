/*
 * Generic API response envelope filled by Jackson, which skips unknown JSON fields.
 */
package nz.co.norronia.driver.android.network.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class APIResponse<T>(
        val success: Boolean = false,
        val data: T? = null,
        val code: String? = null) {

    /**
     * A null code yields "unknown".
     */
    fun fullError(): String = code ?: ErrorCode.UNKNOWN.asCode()
}
