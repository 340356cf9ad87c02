/*
 * Declares a Retrofit POST to scooter/unlock with no arguments; like the lock endpoint, it answers
 * with an APIResponse of VehicleStatus.
 */
package nz.co.norronia.driver.android.vehicleman.service

import nz.co.norronia.driver.android.network.model.APIResponse
import nz.co.norronia.driver.android.vehicleman.model.VehicleStatus
import retrofit2.Call
import retrofit2.http.POST

interface UnlockVehicleService {

    @POST("scooter/unlock")
    fun unlockVehicle(
    ): Call<APIResponse<VehicleStatus>>
}
