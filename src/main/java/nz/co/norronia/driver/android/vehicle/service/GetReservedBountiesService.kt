/*
 * Declares a Retrofit GET to bounty/reserved that takes no parameters and returns a list of Bounty
 * inside an APIResponse.
 */
package nz.co.norronia.driver.android.vehicle.service

import nz.co.norronia.driver.android.map.model.Bounty
import nz.co.norronia.driver.android.network.model.APIResponse

import retrofit2.Call
import retrofit2.http.GET

interface GetReservedBountiesService {
    @GET("bounty/reserved")
    fun getReservedBounties() : Call<APIResponse<List<Bounty>>>
}
