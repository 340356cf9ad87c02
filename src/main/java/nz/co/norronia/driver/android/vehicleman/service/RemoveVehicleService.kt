/*
 * Declares a Retrofit DELETE on the scooter path with no arguments, returning a Call for an
 * APIResponse of VehicleStatus.
 */
package nz.co.norronia.driver.android.vehicleman.service

import nz.co.norronia.driver.android.network.model.APIResponse
import nz.co.norronia.driver.android.vehicleman.model.VehicleStatus
import retrofit2.Call
import retrofit2.http.DELETE

interface RemoveVehicleService {

    @DELETE("scooter")
    fun removeVehicle(
    ): Call<APIResponse<VehicleStatus>>
}
