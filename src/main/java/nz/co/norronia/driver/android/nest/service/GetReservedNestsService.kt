/*
 * Retrofit call that fetches the list of reserved nests. It takes no parameters.
 */
package nz.co.norronia.driver.android.nest.service

import nz.co.norronia.driver.android.nest.model.Nest
import nz.co.norronia.driver.android.network.model.APIResponse
import retrofit2.Call
import retrofit2.http.GET

interface GetReservedNestsService {
    @GET("nest/reserved")
    fun getReservedNests(): Call<APIResponse<List<Nest>>>
}
