/*
 * Extension functions that classify Retrofit responses by HTTP status and turn a response into an
 * APIResponse. The status checks compare code() against the constants below. apiResponse returns
 * the body on success; otherwise it builds a failed APIResponse whose code comes from errorCode
 * parsing the JSON error body.
 */
package nz.co.norronia.driver.android.network

import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.KotlinModule
import com.google.firebase.crashlytics.FirebaseCrashlytics
import nz.co.norronia.driver.android.network.model.APIResponse
import retrofit2.Response
import java.io.IOException

private const val BAD_GATEWAY = 502
private const val BAD_REQUEST = 400
private const val FORBIDDEN = 403
private const val NOT_FOUND = 404
private const val PAYMENT_REQUIRED = 402
private const val REQUEST_TIMEOUT = 408
private const val UNAUTHORIZED = 401

fun <T> Response<T>.isBadRequest(): Boolean = BAD_REQUEST == this.code()
fun <T> Response<T>.isUnauthorized(): Boolean = UNAUTHORIZED == this.code()
fun <T> Response<T>.isPaymentRequired(): Boolean = PAYMENT_REQUIRED == this.code()
fun <T> Response<T>.isForbidden(): Boolean = FORBIDDEN == this.code()
fun <T> Response<T>.isNotFound(): Boolean = NOT_FOUND == this.code()
fun <T> Response<T>.isRequestTimeout(): Boolean = REQUEST_TIMEOUT == this.code()
/**
 * True for both 401 and 403.
 */
fun <T> Response<T>.isUserNotLoggedIn(): Boolean = isUnauthorized() || isForbidden()
fun <T> Response<T>.isBackendUnavailable(): Boolean = BAD_GATEWAY == this.code()
/**
 * Covers the whole 5xx range, so a 502 also matches isBackendUnavailable.
 */
fun <T> Response<T>.isServerError(): Boolean {
    val responseCode = this.code()
    return responseCode in 500..599
}

fun <T> Response<T>.errorCode(): String {
    val errorBody = this.errorBody()
    var errorCode = "unknown"
    errorBody?.let {
        try {
            // string() reads and consumes the error body, so it can be read only once per
            // response.
            val errorBodyString = it.string()
            // A blank body, or a body without a code field, leaves the result as unknown.
            if (errorBodyString.isNotBlank()) {
                val objectMapper = ObjectMapper().registerModule(KotlinModule())
                val apiError: APIResponse<Unit> =
                    objectMapper.readValue(errorBodyString, object : TypeReference<APIResponse<Unit>>() {})
                errorCode = apiError.code ?: "unknown"
            }
        } catch (exception: IOException) {
            FirebaseCrashlytics.getInstance().recordException(exception)
        }
    }
    return errorCode
}

fun <T> Response<APIResponse<T>>.apiResponse(): APIResponse<T> {
    return if (isSuccessful) {
        // This assumes a successful response has a body.
        body()!!
    } else {
        // Example: a 400 whose body has code E1 yields APIResponse(success = false, code = E1).
        val errorCode = errorCode()
        APIResponse(success = false, code = errorCode)
    }
}
