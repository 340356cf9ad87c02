package nz.co.norronia.driver.android.tool.push

import android.content.Context
import android.util.Log

import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.iid.FirebaseInstanceId

import kotlin.math.min

import nz.co.norronia.driver.android.tool.Callback
import nz.co.norronia.driver.android.tool.Event
import nz.co.norronia.driver.android.tool.NetworkViewModel
import nz.co.norronia.driver.android.tool.SharedPrefManager

/**
 * View model to interact between the FCM Service and the FCM Token
 * endpoint.
 */
class FCMTokenViewModel : NetworkViewModel<Unit>() {

    /**
     * Checks to see if the currently saved token has been most recently sent
     * to the server. If it has not been sent, or if we are forcing a re-sync,
     * this method sends the token to the server.
     */
    fun sendFCMToken(context: Context, forceSendToken: Boolean = false) {
        // Nothing happens while offline, and the token is not recorded as sent, so a later call
        // tries again.
        network.ifOnline(context) {
            FirebaseInstanceId.getInstance().instanceId
                    .addOnCompleteListener(OnCompleteListener { task ->
                        if (!task.isSuccessful) {
                            // A failed token fetch is logged and reported to Crashlytics but not
                            // retried here.
                            Log.w(TAG, "getInstanceId failed", task.exception)
                            task.exception?.let {
                                FirebaseCrashlytics.getInstance().recordException(it)
                            }
                            return@OnCompleteListener
                        }

                        // Get new Instance ID token
                        val token = task.result?.token ?: return@OnCompleteListener
                        // Skipped only when not forced and the saved prefix matches this token.
                        if (!forceSendToken && isTokenSent(context, token)) {
                            // Token already been sent
                            return@OnCompleteListener
                        }

                        val fcmTokenService = api(PostFCMTokenService::class.java)
                        val call = fcmTokenService.sendToken(FCMToken(token))
                        call.enqueue(Callback(this))

                        // Recorded as soon as the request is enqueued, before any response; only
                        // forceSendToken resends after that.
                        sentToken(context, token)
            })
        }
    }

    /**
     * Checks to see if the provided token's prefix matches the currently saved
     * prefix of the most recently newly sent FCM token
     */
    private fun isTokenSent(context: Context, fullToken: String): Boolean {
        return SharedPrefManager().get(context) { sharedPref ->
            // Only the first 6 characters of the token are stored
            val partialToken = fullToken.substring(0, min(6, fullToken.length))
            val sentFcmToken = sharedPref.getString(PREF_SENT_FCM_TOKEN, "")
            val previouslySent = partialToken == sentFcmToken
            Log.d(TAG, "Token already sent: $previouslySent")

            previouslySent
        }
    }

    /**
     * Persists the prefix of the user's most recently sent FCM token
     */
    private fun sentToken(context: Context, fullToken: String) {
        SharedPrefManager().update(context) { editor ->
            val partialToken = fullToken.substring(0, min(6, fullToken.length))
            // Tokens shorter than 6 characters are stored whole.
            editor.putString(PREF_SENT_FCM_TOKEN, partialToken)
            Log.d(TAG, "Saved updated token")
        }
    }

    override fun onFetchedResource(event: Event<Unit>, resourceIdentifier: String?) {
    }

    companion object {
        private const val TAG = "bg-firebase-messaging"
        private const val PREF_SENT_FCM_TOKEN = "sent_fcm_partial_token"
    }
}
