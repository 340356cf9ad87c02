/*
 * Declares a Retrofit POST to scooter/lock with no arguments; the returned Call does nothing until
 * it is enqueued or executed.
 */
package nz.co.norronia.driver.android.vehicleman.service

import nz.co.norronia.driver.android.network.model.APIResponse
import nz.co.norronia.driver.android.vehicleman.model.VehicleStatus
import retrofit2.Call
import retrofit2.http.POST

interface LockVehicleService {

    @POST("scooter/lock")
    fun lockVehicle(
    ): Call<APIResponse<VehicleStatus>>
}
