/*
 * Retrofit multipart upload that releases vehicles into a nest. Each QR code is sent as its own
 * part, along with one photo part and optional latitude and longitude parts. The Part annotations
 * here carry no names, so the parts' names come only from createFormData.
 */
package nz.co.norronia.driver.android.nest.service

import kotlin.Unit
import nz.co.norronia.driver.android.network.model.APIResponse
import okhttp3.MultipartBody
import retrofit2.Call
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path

interface ReleaseNestService {
    @Multipart
    @POST("nest/{nestId}/release")
    fun release(
        @Path("nestId") nestId: String,
        @Part qrCodes: List<MultipartBody.Part>,
        @Part file: MultipartBody.Part,
        @Part userLatitude: MultipartBody.Part?,
        @Part userLongitude: MultipartBody.Part?
    ): Call<APIResponse<Unit>>

    /**
     * Part names that callers must pass to createFormData, since the server tells the fields apart
     * by these names.
     */
    companion object {
        const val PART_VEHICLES = "qrCodes"
        const val PART_FILE = "file"
        const val PART_LATITUDE = "userLatitude"
        const val PART_LONGITUDE = "userLongitude"
    }
}
