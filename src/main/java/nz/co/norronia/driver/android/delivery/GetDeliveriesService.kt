/*
 * Retrofit endpoint that requests page 1 of deliveries with a limit of 60, wrapped in an
 * APIResponse.
 */
package nz.co.norronia.driver.android.delivery

import nz.co.norronia.driver.android.delivery.model.Delivery
import nz.co.norronia.driver.android.network.model.APIResponse
import retrofit2.Call
import retrofit2.http.GET

interface GetDeliveriesService {
    @GET("delivery?limit=60&page=1")
    fun getDeliveries(): Call<APIResponse<List<Delivery>>>
}
