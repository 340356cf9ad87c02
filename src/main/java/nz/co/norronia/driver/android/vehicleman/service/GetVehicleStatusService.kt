/*
 * Declares a Retrofit GET on the scooter path with no arguments; its Call yields an APIResponse
 * wrapping VehicleStatus.
 */
package nz.co.norronia.driver.android.vehicleman.service

import nz.co.norronia.driver.android.network.model.APIResponse
import nz.co.norronia.driver.android.vehicleman.model.VehicleStatus
import retrofit2.Call
import retrofit2.http.GET

interface GetVehicleStatusService {

    @GET("scooter")
    fun getVehicleStatus(
    ): Call<APIResponse<VehicleStatus>>
}
