/*
 * Retrofit interface for a POST to user/safety-check with no request body and an APIResponse with
 * no payload.
 */
package nz.co.norronia.driver.android.safety.service

import nz.co.norronia.driver.android.network.model.APIResponse

import retrofit2.Call
import retrofit2.http.POST

interface SafetyCheckService {
    @POST("user/safety-check")
    fun checkedSafety(): Call<APIResponse<Unit>>
}
