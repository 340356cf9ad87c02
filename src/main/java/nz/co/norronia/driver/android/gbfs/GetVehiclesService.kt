/*
 * Retrofit declaration of the GBFS free_bike_status request, with the lowercased city name placed
 * into the path.
 */
package nz.co.norronia.driver.android.gbfs

import nz.co.norronia.driver.android.gbfs.model.VehiclesStatus
import nz.co.norronia.driver.android.network.model.APIResponse

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

interface GetVehiclesService {

    @GET("gbfs/{city}/free_bike_status.json")
    fun getAvailableVehicles(@Path("city") city: String): Call<APIResponse<VehiclesStatus>>
}
