/*
 * Retrofit call that reserves a shift by POSTing a ShiftReservation body to the same shift path
 * GetShiftsService reads with GET, returning the resulting Shift.
 */
package nz.co.norronia.driver.android.shift.service

import nz.co.norronia.driver.android.network.model.APIResponse
import nz.co.norronia.driver.android.shift.model.Shift
import nz.co.norronia.driver.android.shift.model.ShiftReservation
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface ShiftReservationService {
    @POST("shift")
    fun reserveShift(@Body shiftReservation: ShiftReservation):Call<APIResponse<Shift>>
}
