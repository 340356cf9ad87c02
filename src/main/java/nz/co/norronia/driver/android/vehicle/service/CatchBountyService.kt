/*
 * Declares a Retrofit call that sends a QrCode as the request body to bounty/catch and returns the
 * resulting Bounty wrapped in APIResponse.
 */
package nz.co.norronia.driver.android.vehicle.service

import nz.co.norronia.driver.android.map.model.Bounty
import nz.co.norronia.driver.android.network.model.APIResponse
import nz.co.norronia.driver.android.ride.model.QrCode

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface CatchBountyService {
    @POST("bounty/catch")
    fun catchBounty(@Body qrCode: QrCode) : Call<APIResponse<Bounty>>
}
