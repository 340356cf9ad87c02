/*
 * Records the outcome of a resource fetch; its setters mutate and return the constant itself. Each
 * constant is one shared instance, so values set on it persist for later users until overwritten.
 */
package nz.co.norronia.driver.android.network.model

import android.content.Context

import java.util.Locale

enum class FetchedResource(

        var httpCode: Int? = null,

        var message: String? = null,

        var fetchedAt: String? = null) {

    FETCHED_AND_STORED_RESOURCE,
    USER_NOT_LOGGED_IN,
    API_INCORRECT_USAGE,
    PAYMENT_REQUIRED,
    BAD_REQUEST,
    RESOURCE_NOT_FOUND,
    SERVER_UNAVAILABLE,
    SERVER_ERROR,
    NETWORK_ERROR,
    CONNECTION_NOT_SECURE;

    @JvmName("messageValue")
    fun getMessage(): String? = message

    fun withCode(code: Int): FetchedResource {
        httpCode = code
        return this
    }

    /**
     * Stores the string as message, not httpCode; a null string leaves the previous message.
     */
    fun withCode(code: String?): FetchedResource {
        code?.let { message = it }
        return this
    }

    fun lastFetchedAt(fetchedAt: String?): FetchedResource {
        fetchedAt?.let { this.fetchedAt = it }
        return this
    }

    /**
     * E.g. ("ABC123", "wrong_driver") sets "ABC123: wrong_driver"; a null registration stores the
     * message alone, and a null message changes nothing.
     */
    fun withRegoAndMessage(registration: String?, message: String?): FetchedResource {
        message?.let {
            registration?.let {
                this.message = "$registration: $message"
            } ?: run { this.message = message }
        }
        return this
    }

    /**
     * Null when message is null or, upper-cased, names no ErrorCode.
     */
    fun errorMessage(context: Context): String? {
        var result: String? = null

        message?.let {
            try {
                result = ErrorCode.valueOf(it.toUpperCase(Locale.US)).message(context)
            } catch (ignored: IllegalArgumentException) {
            }
        }
        return result
    }
}
