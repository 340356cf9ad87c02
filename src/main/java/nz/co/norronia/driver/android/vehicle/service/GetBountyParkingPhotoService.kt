/*
 * Declares a Retrofit GET where the bountyId argument fills the path segment of
 * bounty/{bountyId}/last-photo, returning a ParkingPhoto wrapped in APIResponse.
 */
package nz.co.norronia.driver.android.vehicle.service

import nz.co.norronia.driver.android.network.model.APIResponse
import nz.co.norronia.driver.android.vehicle.ParkingPhoto

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

interface GetBountyParkingPhotoService {
    @GET("bounty/{bountyId}/last-photo")
    fun getLastPhoto(@Path("bountyId") bountyId: String) : Call<APIResponse<ParkingPhoto>>
}
