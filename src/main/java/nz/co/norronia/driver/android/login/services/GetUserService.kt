/*
 * Retrofit endpoint that fetches the current driver from driver/me, wrapped in an APIResponse.
 */
package nz.co.norronia.driver.android.login.services

import nz.co.norronia.driver.android.login.model.FlamingoDriver
import nz.co.norronia.driver.android.network.model.APIResponse
import retrofit2.Call
import retrofit2.http.GET

interface GetUserService {
  @GET("driver/me")
  fun getCurrentUser(): Call<APIResponse<FlamingoDriver>>
}
