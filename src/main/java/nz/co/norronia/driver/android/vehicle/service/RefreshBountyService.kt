/*
 * Declares a bodiless Retrofit POST to bounty/{bountyId}/refresh-bounty, substituting the bountyId
 * argument into the path and returning a Bounty in APIResponse.
 */
package nz.co.norronia.driver.android.vehicle.service

import nz.co.norronia.driver.android.map.model.Bounty
import nz.co.norronia.driver.android.network.model.APIResponse

import retrofit2.Call
import retrofit2.http.POST
import retrofit2.http.Path

interface RefreshBountyService {
    @POST("bounty/{bountyId}/refresh-bounty")
    fun refreshBounty(@Path("bountyId") bountyId: String) : Call<APIResponse<Bounty>>
}
