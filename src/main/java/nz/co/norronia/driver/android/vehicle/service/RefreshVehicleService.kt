/*
 * Declares a bodiless Retrofit POST to bounty/{vehicleId}/refresh; the argument fills that path
 * segment under the bounty prefix, and a Bounty comes back in APIResponse.
 */
package nz.co.norronia.driver.android.vehicle.service

import nz.co.norronia.driver.android.map.model.Bounty
import nz.co.norronia.driver.android.network.model.APIResponse

import retrofit2.Call
import retrofit2.http.POST
import retrofit2.http.Path

interface RefreshVehicleService {
    @POST("bounty/{vehicleId}/refresh")
    fun refreshVehicle(@Path("vehicleId") vehicleId: String) : Call<APIResponse<Bounty>>
}
