/*
 * Adds the signed-in Firebase user's ID token and a JSON Accept header to each outgoing OkHttp
 * request. intercept asks getNonExpiredToken for a token. That method reads the cached token
 * through getTokenResult and, if its expiry has already passed, asks again with a forced refresh.
 * getTokenResult blocks on the Firebase task and turns every failure it catches into an
 * IOException, so token problems reach the caller as request failures.
 */
package nz.co.norronia.driver.android.network

import android.util.Log
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseException
import com.google.firebase.FirebaseNetworkException
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GetTokenResult
import com.google.firebase.crashlytics.FirebaseCrashlytics
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException
import java.util.Date
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * Intercept requests and adds user tokens to headers.
 */
class AuthorizationInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        // This is logged to Crashlytics before the token lookup, so a crash report still shows the
        // URL when getting the token fails.
        FirebaseCrashlytics.getInstance().log("Sending a request to ${chain.request().url()}")
        val token = getNonExpiredToken()
        val currentRequest = chain.request()
        val builder = currentRequest.newBuilder()
        // addHeader appends rather than replaces, so a header of the same name already on the
        // request is kept as well; the token goes in as is, with no scheme prefix.
        builder
            .addHeader(HEADER_AUTHORIZATION, token)
            .addHeader(HEADER_ACCEPT, MIME_TYPE_JSON)
        return chain.proceed(builder.build())
    }

    @Throws(IOException::class)
    private fun getNonExpiredToken(): String {
        val tokenResult = getTokenResult()
        val token = tokenResult?.token ?: throw IOException(ERROR_MESSAGE_MISSING_TOKEN)
        // The expiration timestamp is in seconds
        val expires = tokenResult.expirationTimestamp * 1000
        val now = Date().time
        // Only a token whose expiry has already passed is refreshed; a token that expires a moment
        // later is sent unchanged.
        if (expires < now) {
            Log.d(TAG, "Token is expired")
            val tokenResult = getTokenResult(refreshToken = true)
            return tokenResult?.token ?: throw IOException(ERROR_MESSAGE_MISSING_TOKEN)
        }
        return token
    }

    /**
     * Tasks.await blocks the calling thread for up to 20 seconds, so this must not run on the main
     * thread.
     */
    private fun getTokenResult(refreshToken: Boolean = false): GetTokenResult? {
        return try {
            val task = FirebaseAuth.getInstance().currentUser?.getIdToken(refreshToken)
            val tokenResult = task?.let { Tasks.await(it, 20, TimeUnit.SECONDS) }
            // With no signed-in user the task is null, and that case is also reported with the
            // offline message.
            if (task == null || !task.isSuccessful) {
                throw IOException(ERROR_MESSAGE_OFFLINE, task?.exception)
            }
            tokenResult
        } catch (exception: FirebaseNetworkException) {
            Log.d(TAG, "Getting FirebaseNetworkException $exception")
            throw IOException(ERROR_MESSAGE_OFFLINE, exception)
        } catch (exception: ExecutionException) {
            Log.d(TAG, "Getting ExecutionException $exception")
            // A failed task comes out of Tasks.await as an ExecutionException; unwrapping a
            // FirebaseException cause puts the Firebase error directly inside the IOException.
            if (exception.cause is FirebaseException) {
                throw IOException(ERROR_MESSAGE_OFFLINE, exception.cause)
            } else {
                throw IOException(ERROR_MESSAGE_OFFLINE, exception)
            }
        } catch (exception: InterruptedException) {
            Log.d(TAG, "Getting InterruptedException $exception")
            throw IOException(ERROR_MESSAGE_OFFLINE, exception)
        } catch (exception: TimeoutException) {
            Log.d(TAG, "Getting TimeoutException $exception")
            throw IOException(ERROR_MESSAGE_OFFLINE, exception)
        }
    }

    companion object {
        private const val TAG = "bg-network-interceptor"
        private const val ERROR_MESSAGE_MISSING_TOKEN = "Token cannot be retrieved"
        private const val MIME_TYPE_JSON = "application/json"
        private const val HEADER_ACCEPT = "Accept"
        private const val HEADER_AUTHORIZATION = "Authorization"
        private const val ERROR_MESSAGE_OFFLINE =
            "Device is offline or another network issue happened"
    }
}
