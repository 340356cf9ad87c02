/*
 * Retrofit service for a body-less POST that asks the server for a test notification; the response
 * wraps Unit.
 */
package nz.co.norronia.driver.android.tool.push

import nz.co.norronia.driver.android.network.model.APIResponse
import retrofit2.Call
import retrofit2.http.POST

interface PostNotificationTestService {

    @POST("driver/test-notification")
    fun sendTestNotification(): Call<APIResponse<Unit>>

}
