/*
 * Retrofit interface that POSTs a BountyReport body to the cancel-bounty endpoint of the given
 * bounty, returning an unstarted Call whose response carries no payload.
 */
package nz.co.norronia.driver.android.report.service

import nz.co.norronia.driver.android.network.model.APIResponse
import nz.co.norronia.driver.android.report.BountyReport
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

interface CancelBountyService {

  @POST("bounty/{bountyId}/cancel-bounty")
  fun postBountyReport(
      @Path("bountyId") bountyId: String,
      @Body bountyReport: BountyReport
  ): Call<APIResponse<Unit>>
}
