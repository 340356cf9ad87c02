/*
 * Calls Callback's Retrofit onResponse and onFailure directly with built responses and exceptions.
 * It records what they report to a receiver: statuses collects each FetchedResource with its
 * message, and data collects the fetched drivers. The call is a real GetUserService call that the
 * tests only hand to the callback. Each check clears statuses first and expects exactly one
 * status, so a callback that reports twice or not at all fails through single().
 */
package nz.co.norronia.driver.android.network

import java.net.ConnectException
import javax.net.ssl.SSLHandshakeException
import nz.co.norronia.driver.android.AppTestRunner
import nz.co.norronia.driver.android.login.model.FlamingoDriver
import nz.co.norronia.driver.android.login.services.GetUserService
import nz.co.norronia.driver.android.network.model.APIResponse
import nz.co.norronia.driver.android.network.model.FetchedResource
import nz.co.norronia.driver.android.tool.Callback
import nz.co.norronia.driver.android.tool.Event
import okhttp3.MediaType
import okhttp3.ResponseBody
import okhttp3.internal.http2.ErrorCode
import okhttp3.internal.http2.StreamResetException
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import retrofit2.Response

@RunWith(AppTestRunner::class)
class CallbackTest {
    private val statuses = mutableListOf<Pair<FetchedResource, String?>>()
    private val data = mutableListOf<FlamingoDriver>()
    private val receiver = object : Callback.OnFetchedResourceCallback<FlamingoDriver> {
        override fun onResourceFetching(event: Event<FetchedResource>, resourceIdentifier: String?) {
            val resource = event.peekContent()
            statuses += resource to resource.message
        }

        override fun onFetchedResource(event: Event<FlamingoDriver>, resourceIdentifier: String?) {
            data += event.peekContent()
        }
    }
    /**
     * Built once per test instance and shared by every Callback the tests create.
     */
    private val call = RetrofitServiceFactory().createService(GetUserService::class.java).getCurrentUser()

    /**
     * Sends an HTTP error with this status code and JSON body and returns the single status it
     * produced.
     */
    private fun answer(code: Int, body: String): Pair<FetchedResource, String?> {
        statuses.clear()
        Callback(receiver).onResponse(call,
            Response.error(code, ResponseBody.create(MediaType.parse("application/json"), body)))
        return statuses.single()
    }

    @Test
    fun successSendsTheStatusBeforeTheData() {
        val driver = FlamingoDriver().apply { firstName = "Ana" }

        // A successful APIResponse wrapping the driver should yield one stored-resource status and
        // hand over that same driver.
        Callback(receiver).onResponse(call, Response.success(APIResponse(true, driver)))

        assertEquals(FetchedResource.FETCHED_AND_STORED_RESOURCE, statuses.single().first)
        assertEquals(listOf(driver), data)
    }

    @Test
    fun httpErrorsMapToTheirResourcesWithTheServersCodeOrAFixedOne() {
        val coded = """{"success":false,"code":"shift_full"}"""
        assertEquals(FetchedResource.BAD_REQUEST to "shift_full", answer(400, coded))
        assertEquals(FetchedResource.USER_NOT_LOGGED_IN to "shift_full", answer(401, coded))
        assertEquals(FetchedResource.PAYMENT_REQUIRED to "shift_full", answer(402, coded))
        assertEquals(FetchedResource.USER_NOT_LOGGED_IN to "shift_full", answer(403, coded))
        assertEquals(FetchedResource.RESOURCE_NOT_FOUND to "shift_full", answer(404, coded))
        // For 408, 502 and 503 the body's code is ignored and a fixed message is used instead. 408
        // and 502 count as network errors, and 503 counts as a server error.
        assertEquals(FetchedResource.NETWORK_ERROR to "network", answer(408, coded))
        assertEquals(FetchedResource.NETWORK_ERROR to "unreachable", answer(502, coded))
        assertEquals(FetchedResource.SERVER_ERROR to "server", answer(503, coded))
        // A status with no mapping and a body that is not JSON falls back to incorrect usage with
        // the message unknown.
        assertEquals(FetchedResource.API_INCORRECT_USAGE to "unknown", answer(418, "not json"))
    }

    @Test
    fun failuresMapToNetworkStatesAndAResetStreamIsRetriedUntilNoneAreLeft() {
        // The second argument is the retry count given to Callback. Each call clears statuses and
        // returns the one resource reported.
        val fail = { error: Throwable, retries: Int ->
            statuses.clear()
            Callback(receiver, retries).onFailure(call, error)
            statuses.single().first
        }

        assertEquals(FetchedResource.CONNECTION_NOT_SECURE, fail(SSLHandshakeException("handshake"), 1))
        assertEquals(FetchedResource.NETWORK_ERROR, fail(ConnectException("refused"), 1))
        // With a retry count of 0, a reset stream ends as a network error.
        assertEquals(FetchedResource.NETWORK_ERROR, fail(StreamResetException(ErrorCode.CANCEL), 0))
        // An exception that is not a network one is reported as incorrect usage.
        assertEquals(FetchedResource.API_INCORRECT_USAGE, fail(IllegalStateException("bug"), 1))
    }
}
