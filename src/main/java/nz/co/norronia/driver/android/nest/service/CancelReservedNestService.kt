/*
 * Retrofit endpoint that cancels the reservation on the nest with the given id and returns that
 * Nest inside APIResponse.
 */
package nz.co.norronia.driver.android.nest.service

import nz.co.norronia.driver.android.nest.model.Nest
import nz.co.norronia.driver.android.network.model.APIResponse
import retrofit2.Call
import retrofit2.http.POST
import retrofit2.http.Path

interface CancelReservedNestService {

    @POST("nest/{nestId}/cancel-reservation")
    fun cancelReservation(@Path("nestId") nestId: String): Call<APIResponse<Nest>>
}
