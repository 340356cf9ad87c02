/*
 * Builds Retrofit service implementations for a second API at FS_API_BASE_URL, and each call makes
 * a new client and a new Retrofit instance.
 */
package nz.co.norronia.driver.android.network

import nz.co.norronia.driver.android.BuildConfig
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.jackson.JacksonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.util.concurrent.TimeUnit

/**
 * A factory to create instances of the Retrofit against the Scooters API.
 */
class ScootersRetrofitServiceFactory {

    fun <T> createService(serviceClass: Class<T>): T {
        // No interceptors are added, so these requests carry no Authorization, Accept or custom
        // User-Agent header; no write timeout is set, so OkHttp's default applies.
        val client = OkHttpClient.Builder()
            .connectTimeout(40L, TimeUnit.SECONDS)
            .readTimeout(40L, TimeUnit.SECONDS)
            .build()
        return Retrofit.Builder()
            .baseUrl(BuildConfig.FS_API_BASE_URL)
            .client(client)
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(JacksonConverterFactory.create())
            .build()
            .create(serviceClass)
    }
}
