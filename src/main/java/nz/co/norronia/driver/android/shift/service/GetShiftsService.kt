/*
 * Retrofit call that fetches the Shift list for the week starting on the given date, sent as the
 * weekStarting query.
 */
package nz.co.norronia.driver.android.shift.service

import nz.co.norronia.driver.android.network.model.APIResponse
import nz.co.norronia.driver.android.shift.model.Shift
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface GetShiftsService {
    @GET("shift")
    fun getSchedules(@Query("weekStarting") weekStarting: String): Call<APIResponse<List<Shift>>>
}
