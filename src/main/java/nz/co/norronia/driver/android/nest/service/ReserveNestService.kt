/*
 * Retrofit endpoint that reserves the nest with the given id and returns the Nest inside
 * APIResponse.
 */
package nz.co.norronia.driver.android.nest.service

import nz.co.norronia.driver.android.nest.model.Nest
import nz.co.norronia.driver.android.network.model.APIResponse
import retrofit2.Call
import retrofit2.http.POST
import retrofit2.http.Path

interface ReserveNestService {

    @POST("nest/{nestId}/reserve")
    fun reserveNest(@Path("nestId") nestId: String): Call<APIResponse<Nest>>
}
