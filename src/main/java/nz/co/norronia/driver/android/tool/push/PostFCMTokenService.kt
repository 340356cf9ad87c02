/*
 * Retrofit service that posts an FCMToken as the request body; the wrapped response carries no
 * data.
 */
package nz.co.norronia.driver.android.tool.push

import nz.co.norronia.driver.android.network.model.APIResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface PostFCMTokenService {
    @POST("driver/push-token")
    fun sendToken(@Body token: FCMToken): Call<APIResponse<Unit>>
}
