/*
 * Retrofit query for the nests inside a map rectangle. The rectangle is given by its north-east
 * and south-west corners plus the map zoom, and the result comes back as a list inside
 * APIResponse.
 */
package nz.co.norronia.driver.android.nest.service

import nz.co.norronia.driver.android.nest.model.Nest
import nz.co.norronia.driver.android.network.model.APIResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface GetNestsAroundService {

    @GET("nest/area")
    fun getNests(
        @Query("neLatitude") neLatitude: Double,
        @Query("neLongitude") neLongitude: Double,
        @Query("swLatitude") swLatitude: Double,
        @Query("swLongitude") swLongitude: Double,
        @Query("zoom") zoom: Double
    ): Call<APIResponse<List<Nest>>>
}
