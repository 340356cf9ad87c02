/*
 * Retrofit service with one GET to driver-stripe/express-link, parsed as an APIResponse wrapping a
 * StripeLink.
 */
package nz.co.norronia.driver.android.payment

import nz.co.norronia.driver.android.network.model.APIResponse
import nz.co.norronia.driver.android.payment.model.StripeLink

import retrofit2.Call
import retrofit2.http.GET

interface GetStripeLink {

    @GET("driver-stripe/express-link")
    fun getStripeExpressLink(): Call<APIResponse<StripeLink>>

}
