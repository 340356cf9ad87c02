/*
 * Adapts a Retrofit callback for APIResponse bodies into events on an OnFetchedResourceCallback: a
 * fetching status (FetchedResource) and, on success, the response data. onResponse maps HTTP
 * status checks, tried in a fixed order, to a FetchedResource built with withCode from the status
 * code and a detail code. onFailure maps the thrown type to a status or to a retry. retryRequest
 * enqueues a cloned call with a new Callback that allows one fewer retry, which bounds the chain.
 * Every event is wrapped in an Event and sent with resourceIdentifier, so a listener can tell
 * which request it belongs to.
 */
package nz.co.norronia.driver.android.tool

import com.fasterxml.jackson.core.JsonParseException
import com.fasterxml.jackson.databind.JsonMappingException
import com.google.firebase.FirebaseException
import com.google.firebase.FirebaseNetworkException
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException
import javax.net.ssl.SSLHandshakeException
import nz.co.norronia.driver.android.network.apiResponse
import nz.co.norronia.driver.android.network.isBackendUnavailable
import nz.co.norronia.driver.android.network.isBadRequest
import nz.co.norronia.driver.android.network.isForbidden
import nz.co.norronia.driver.android.network.isNotFound
import nz.co.norronia.driver.android.network.isPaymentRequired
import nz.co.norronia.driver.android.network.isRequestTimeout
import nz.co.norronia.driver.android.network.isServerError
import nz.co.norronia.driver.android.network.isUnauthorized
import nz.co.norronia.driver.android.network.model.APIResponse
import nz.co.norronia.driver.android.network.model.ErrorCode
import nz.co.norronia.driver.android.network.model.FetchedResource
import okhttp3.internal.http2.ConnectionShutdownException
import okhttp3.internal.http2.StreamResetException
import retrofit2.Call
import retrofit2.Response

/**
 * allowedRetries counts extra attempts after a retryable failure: with the default 1, one such
 * failure re-enqueues the call once, and a second reports NETWORK_ERROR. resourceIdentifier is
 * passed through unchanged to every event and to every retry.
 */
class Callback<T>(private val onFetchedResourceCallback: OnFetchedResourceCallback<T>,
                  private val allowedRetries: Int = 1,
                  private val resourceIdentifier: String? = null
) : retrofit2.Callback<APIResponse<T>> {

    companion object {
        private const val TAG = "bg-network-callback"
    }

    override fun onResponse(call: Call<APIResponse<T>>, response: Response<APIResponse<T>>) {
        // Read once before the success check, because most error branches below take their detail
        // code from its fullError().
        val apiResponse = response.apiResponse()
        var fetchedResource: FetchedResource

        if (response.isSuccessful) {
            // The status event goes out before the data event, so the listener sees the fetched
            // state first. If data is null, only the status event is sent.
            fetchedResource = FetchedResource.FETCHED_AND_STORED_RESOURCE
            onResourceFetchingChange(fetchedResource)

            apiResponse.data?.let { data ->
                onFetchedResourceCallback.onFetchedResource(
                    Event(data), resourceIdentifier)
            }
        } else {
            // The checks are tried in this order and the first match wins. Each branch calls
            // withCode twice, first with the HTTP status code and then with a detail code, and
            // reports the final value.
            if (response.isBadRequest()) {
                fetchedResource = FetchedResource.BAD_REQUEST
                fetchedResource = fetchedResource.withCode(response.code())

                fetchedResource = fetchedResource.withCode(apiResponse.fullError())

                onResourceFetchingChange(fetchedResource)

            } else if (response.isUnauthorized()) {
                fetchedResource = FetchedResource.USER_NOT_LOGGED_IN
                fetchedResource = fetchedResource.withCode(response.code())

                fetchedResource = fetchedResource.withCode(apiResponse.fullError())

                onResourceFetchingChange(fetchedResource)

            } else if (response.isPaymentRequired()) {
                fetchedResource = FetchedResource.PAYMENT_REQUIRED
                fetchedResource = fetchedResource.withCode(response.code())

                fetchedResource = fetchedResource.withCode(apiResponse.fullError())

                onResourceFetchingChange(fetchedResource)
            } else if (response.isForbidden()) {
                // Forbidden responses report the same USER_NOT_LOGGED_IN status as unauthorized
                // ones. Only the HTTP code passed to withCode differs.
                fetchedResource = FetchedResource.USER_NOT_LOGGED_IN
                fetchedResource = fetchedResource.withCode(response.code())

                fetchedResource = fetchedResource.withCode(apiResponse.fullError())

                onResourceFetchingChange(fetchedResource)

            } else if (response.isNotFound()) {
                fetchedResource = FetchedResource.RESOURCE_NOT_FOUND
                fetchedResource = fetchedResource.withCode(response.code())

                fetchedResource = fetchedResource.withCode(apiResponse.fullError())

                onResourceFetchingChange(fetchedResource)

            } else if (response.isRequestTimeout()) {
                // Timeout, backend-unavailable and server-error branches take fixed local codes
                // (NETWORK, UNREACHABLE, SERVER) instead of the body's fullError().
                fetchedResource = FetchedResource.NETWORK_ERROR
                fetchedResource = fetchedResource.withCode(response.code())

                fetchedResource = fetchedResource.withCode(ErrorCode.NETWORK.asCode())

                onResourceFetchingChange(fetchedResource)

            } else if (response.isBackendUnavailable()) {
                // Because this check comes before isServerError, a response that passes both gets
                // UNREACHABLE rather than SERVER.
                fetchedResource = FetchedResource.NETWORK_ERROR
                fetchedResource = fetchedResource.withCode(response.code())

                fetchedResource = fetchedResource.withCode(ErrorCode.UNREACHABLE.asCode())

                onResourceFetchingChange(fetchedResource)

            } else if (response.isServerError()) {
                fetchedResource = FetchedResource.SERVER_ERROR
                fetchedResource = fetchedResource.withCode(response.code())

                fetchedResource = fetchedResource.withCode(ErrorCode.SERVER.asCode())

                onResourceFetchingChange(fetchedResource)

            } else {
                // Any other non-success status falls through to here.
                fetchedResource = FetchedResource.API_INCORRECT_USAGE
                fetchedResource = fetchedResource.withCode(response.code())

                fetchedResource = fetchedResource.withCode(apiResponse.fullError())

                onResourceFetchingChange(fetchedResource)
            }
        }
    }

    override fun onFailure(call: Call<APIResponse<T>>, t: Throwable) {
        // Every failure is recorded before it is classified, including failures that will then be
        // retried.
        FirebaseCrashlytics.getInstance()
            .recordException(t)

        // A TLS handshake failure is tested first and reported as CONNECTION_NOT_SECURE with its
        // own code.
        if (t is SSLHandshakeException) {
            onResourceFetchingChange(
                FetchedResource.CONNECTION_NOT_SECURE.withCode(
                    ErrorCode.CONNECTION_NOT_SECURE.asCode()
                )
            )

        } else if (t is SocketTimeoutException
            || t is UnknownHostException
            || t is ConnectException
            || t is JsonMappingException
            || t is JsonParseException

            || t.cause is TimeoutException) {

            // Timeouts, DNS and connect failures, and Jackson parse or mapping errors all report
            // NETWORK_ERROR with the NETWORK code. A TimeoutException is matched only as the
            // direct cause.
            onResourceFetchingChange(
                FetchedResource.NETWORK_ERROR.withCode(ErrorCode.NETWORK.asCode())
            )

        } else if (t is StreamResetException || t is ConnectionShutdownException
            || t.cause?.cause is FirebaseNetworkException
            || t.cause is FirebaseException) {
            // HTTP/2 stream resets, shut-down connections and Firebase failures are retried rather
            // than reported. A FirebaseException counts as the direct cause, a
            // FirebaseNetworkException only two causes deep.
            retryRequest(call)
        } else {
            // An unrecognised throwable reports API_INCORRECT_USAGE without any code.
            onResourceFetchingChange(FetchedResource.API_INCORRECT_USAGE)
        }
    }

    /**
     * Re-enqueues a clone of the call with one retry less; once no retries are
     * left a network error is reported instead.
     */
    private fun retryRequest(call: Call<APIResponse<T>>) {
        // Example: with allowedRetries 1, the first retryable failure logs and enqueues a clone
        // whose Callback holds 0. If that clone also fails retryably, this check fails and
        // NETWORK_ERROR is reported.
        if (allowedRetries > 0) {
            FirebaseCrashlytics.getInstance()
                .log("Retrying call to ${call.request().url()} $allowedRetries time")

            // A Retrofit Call can be executed only once, so the clone is enqueued. The new
            // Callback keeps the same listener and resourceIdentifier.
            call.clone().enqueue(Callback(onFetchedResourceCallback, allowedRetries - 1,
                resourceIdentifier))

        } else {
            onResourceFetchingChange(
                FetchedResource.NETWORK_ERROR.withCode(ErrorCode.NETWORK.asCode())
            )
        }
    }

    /**
     * Single path for status events: each one is wrapped in a new Event before it is handed on.
     */
    private fun onResourceFetchingChange(resourceFetchingEvent: FetchedResource) {
        onFetchedResourceCallback.onResourceFetching(
            Event(resourceFetchingEvent), resourceIdentifier)
    }

    /**
     * onResourceFetching receives every status, from responses, failures and exhausted retries.
     * onFetchedResource receives only non-null data from successful responses, after its status
     * event.
     */
    interface OnFetchedResourceCallback<T> {
        fun onResourceFetching(event: Event<FetchedResource>, resourceIdentifier: String?)
        fun onFetchedResource(event: Event<T>, resourceIdentifier: String?)
    }
}
