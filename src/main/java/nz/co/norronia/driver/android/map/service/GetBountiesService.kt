/*
 * Retrofit interface that fetches the bounties inside a map viewport, given as its north-east and
 * south-west corner coordinates plus the current zoom level, wrapped in an APIResponse.
 */
package nz.co.norronia.driver.android.map.service

import nz.co.norronia.driver.android.map.model.Bounty
import nz.co.norronia.driver.android.network.model.APIResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface GetBountiesService {
    @GET("bounty/area")
    fun getBounties(
        @Query("neLatitude") neLatitude: Double,
        @Query("neLongitude") neLongitude: Double,
        @Query("swLatitude") swLatitude: Double,
        @Query("swLongitude") swLongitude: Double,
        @Query("zoom") zoom: Double
    ): Call<APIResponse<List<Bounty>>>
}
