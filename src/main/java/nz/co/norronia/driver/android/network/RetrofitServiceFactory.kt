/*
 * Builds Retrofit service implementations for the main API, and each call makes a new OkHttp
 * client and a new Retrofit instance.
 */
package nz.co.norronia.driver.android.network

import nz.co.norronia.driver.android.BuildConfig
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.jackson.JacksonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.util.concurrent.TimeUnit

/**
 * A factory to create instances of the Retrofit.
 */
class RetrofitServiceFactory {

    fun <T> createService(serviceClass: Class<T>): T {
        // Application interceptors run in the order they are added, so the token headers are set
        // before the User-Agent; write, connect and read time out after 80, 60 and 40 seconds.
        val client = OkHttpClient.Builder()
            .addInterceptor(AuthorizationInterceptor())
            .addInterceptor(UserAgentInterceptor())
            .writeTimeout(80L, TimeUnit.SECONDS)
            .connectTimeout(60L, TimeUnit.SECONDS)
            .readTimeout(40L, TimeUnit.SECONDS)
            .build()
        return Retrofit.Builder()
            .baseUrl(BuildConfig.API_BASE_URL)
            .client(client)
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(JacksonConverterFactory.create())
            .build()
            .create(serviceClass)
    }
}
