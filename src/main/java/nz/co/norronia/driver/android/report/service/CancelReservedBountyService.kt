/*
 * Retrofit interface that POSTs to the cancel-reservation endpoint of the given bounty; unlike the
 * cancel-bounty service, the report body here may be null.
 */
package nz.co.norronia.driver.android.report.service

import nz.co.norronia.driver.android.network.model.APIResponse
import nz.co.norronia.driver.android.report.BountyReport
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

interface CancelReservedBountyService {

  @POST("bounty/{bountyId}/cancel-reservation")
  fun postBountyReport(
      @Path("bountyId") bountyId: String,
      @Body bountyReport: BountyReport?
  ): Call<APIResponse<Unit>>
}
