package nz.co.norronia.driver.android.network

import android.os.Build
import nz.co.norronia.driver.android.BuildConfig
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.util.Locale

/**
 * Sets the User Agent value used by the API to understand which application is running and get
 * more details about the software version of the application.
 */
class UserAgentInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val sdkVersion: Int = Build.VERSION.SDK_INT
        val locale: String = Locale.getDefault().language
        // For example, SDK 30 with an English locale gives "Courier App AFD1.1.36 / Android 30 /
        // en". Only the language is included, not the country.
        val userAgent: String = "Courier App " + BuildConfig.VERSION_NAME + " / Android " + sdkVersion + " / " + locale

        val request = chain.request()

        val newRequest: Request =
            request
                .newBuilder()
                .header("User-Agent", userAgent)
                .build()

        return chain.proceed(newRequest)
    }
}
