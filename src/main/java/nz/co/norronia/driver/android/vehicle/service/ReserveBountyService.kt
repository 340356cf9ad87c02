/*
 * Declares a Retrofit POST to bounty/{bountyId}/reserve with the id in the path;
 * BountyReservationViewModel enqueues it and handles the returned Bounty.
 */
package nz.co.norronia.driver.android.vehicle.service

import nz.co.norronia.driver.android.map.model.Bounty
import nz.co.norronia.driver.android.network.model.APIResponse

import retrofit2.Call
import retrofit2.http.POST
import retrofit2.http.Path

interface ReserveBountyService {
    @POST("bounty/{bountyId}/reserve")
    fun reserveBounty(@Path("bountyId") bountyId: String) : Call<APIResponse<Bounty>>
}
