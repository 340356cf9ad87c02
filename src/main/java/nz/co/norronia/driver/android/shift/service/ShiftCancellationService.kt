/*
 * Retrofit call that cancels one shift by sending DELETE to shift/{shiftId}, with the affected
 * Shift in the response.
 */
package nz.co.norronia.driver.android.shift.service

import nz.co.norronia.driver.android.network.model.APIResponse
import nz.co.norronia.driver.android.shift.model.Shift
import retrofit2.Call
import retrofit2.http.DELETE
import retrofit2.http.Path

interface ShiftCancellationService {
    @DELETE("shift/{shiftId}")
    fun cancelShift(@Path("shiftId") shiftId:String): Call<APIResponse<Shift>>
}
