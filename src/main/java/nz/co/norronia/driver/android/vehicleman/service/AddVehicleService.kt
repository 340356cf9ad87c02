/*
 * Declares a Retrofit POST to the scooter path that sends a QrCode as the request body and answers
 * with an APIResponse wrapping VehicleStatus.
 */
package nz.co.norronia.driver.android.vehicleman.service

import nz.co.norronia.driver.android.network.model.APIResponse
import nz.co.norronia.driver.android.ride.model.QrCode
import nz.co.norronia.driver.android.vehicleman.model.VehicleStatus
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface AddVehicleService {

    @POST("scooter")
    fun addVehicle(
        @Body
        qrCode: QrCode
    ): Call<APIResponse<VehicleStatus>>
}
