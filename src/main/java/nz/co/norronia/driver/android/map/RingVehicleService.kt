/*
 * Retrofit endpoint that posts a ring request for one bounty, addressed by its id in the path.
 */
package nz.co.norronia.driver.android.map

import nz.co.norronia.driver.android.network.model.APIResponse
import retrofit2.Call
import retrofit2.http.POST
import retrofit2.http.Path

interface RingVehicleService {
    @POST("bounty/{bountyId}/ring")
    fun ringBounty(@Path("bountyId") bountyId: String) : Call<APIResponse<Unit>>
}
