/*
 * Requests the driver's Stripe express link and republishes the result through the stripeLink
 * LiveData. getStripeLink issues the call, and the received event is stored in the backing
 * MutableLiveData.
 */
package nz.co.norronia.driver.android.payment

import android.content.Context
import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import nz.co.norronia.driver.android.payment.model.StripeLink
import nz.co.norronia.driver.android.tool.Callback
import nz.co.norronia.driver.android.tool.Event
import nz.co.norronia.driver.android.tool.NetworkViewModel

class StripeLinkViewModel : NetworkViewModel<StripeLink>() {

    companion object {
        private const val TAG = "bg-stripe-link"
    }

    private val stripeLinkData: MutableLiveData<Event<StripeLink>> = MutableLiveData()
    /**
     * Read-only view, so only this class can post values.
     */
    internal val stripeLink: LiveData<Event<StripeLink>>
        get() = stripeLinkData

    fun getStripeLink(context: Context) {
        Log.d(TAG, "getting stripe link for driver")
        network.ifOnline(context) {
            api(GetStripeLink::class.java).getStripeExpressLink().enqueue(Callback(this))
        }
    }

    override fun onFetchedResource(event: Event<out StripeLink>, resourceIdentifier: String?) {
        Log.d(TAG, "received stripe link")
        // Stores the whole event, not its content, and leaves handling to observers.
        stripeLinkData.value = event
    }

}
