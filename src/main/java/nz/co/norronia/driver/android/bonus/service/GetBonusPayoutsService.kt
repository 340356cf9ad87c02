/*
 * Retrofit GET call to the bonus endpoint, sending the week as the weekStarting query and
 * expecting a wrapped list of Bonus records.
 */
package nz.co.norronia.driver.android.bonus.service

import nz.co.norronia.driver.android.bonus.model.Bonus
import nz.co.norronia.driver.android.network.model.APIResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface GetBonusPayoutsService {

    @GET("bonus")
    fun getBonuses(@Query("weekStarting") weekStarting: String): Call<APIResponse<List<Bonus>>>
}
