/*
 * Retrofit call that fetches open shift schedules, grouped by day, for the week starting on the
 * given date, with type fixed to open.
 */
package nz.co.norronia.driver.android.shift.service

import nz.co.norronia.driver.android.network.model.APIResponse
import nz.co.norronia.driver.android.shift.model.ShiftScheduleDay
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface GetShiftSchedulesService {
    @GET("shift-schedule?type=open")
    fun getSchedules(@Query("weekStarting") weekStarting: String): Call<APIResponse<List<ShiftScheduleDay>>>
}
