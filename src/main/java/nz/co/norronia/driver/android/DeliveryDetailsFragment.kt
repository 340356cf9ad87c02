/*
 * Shows the details of one delivery that arrives as a parcelable fragment argument. onCreate reads
 * the delivery once, and onActivityCreated copies its code, status, times, restaurant and payout
 * into the text views. If the argument is missing, delivery stays null and every view keeps its
 * layout contents.
 */
package nz.co.norronia.driver.android

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import java.text.DateFormat
import nz.co.norronia.driver.android.delivery.model.Delivery
import nz.co.norronia.driver.android.ride.PriceFormatter

/**
 * Bundle key the delivery is read from; a caller must store the parcelable under this exact name.
 */
private const val ARG_DELIVERY = "argDelivery"

class DeliveryDetailsFragment : Fragment() {
    /**
     * Short date and short time in the device's default locale.
     */
    private val dateTimeFormatter =
            DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT)
    private var delivery: Delivery? = null

    companion object {
        private const val TAG = "ux-delivery"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_delivery_details, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        delivery = arguments?.getParcelable(ARG_DELIVERY)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        delivery?.let {
            Log.d(TAG, "Displaying delivery $it")
            // A missing order leaves the code and restaurant text empty, because setting null text
            // on a TextView shows nothing.
            requireView().findViewById<TextView>(R.id.deliveryCode).text = it.order?.code
            requireView().findViewById<TextView>(R.id.deliveryStatus).text = it.status
            requireView().findViewById<TextView>(R.id.deliveryStartTime).text =
                    it.pickedUpAt?.let { d -> dateTimeFormatter.format(d) } ?: ""
            requireView().findViewById<TextView>(R.id.deliveryEndTime).text =
                    it.deliveredAt?.let { d -> dateTimeFormatter.format(d) } ?: ""
            requireView().findViewById<TextView>(R.id.restaurantName).text =
                    it.order?.restaurant?.name
            // Payout is divided by 100 before formatting as NZD, so 1250 becomes 12.5; it is
            // formatted even when it will be hidden.
            val payoutText = PriceFormatter().formatPrice(amount = it.payout.toDouble() / 100, currency = "NZD")
            // Zero and positive payouts are shown. Any negative value, or a null from the
            // formatter, hides the view with GONE, so it takes up no space.
            if (it.payout > -1 && payoutText != null) {
                requireView().findViewById<TextView>(R.id.deliveryPayout).text = payoutText
                requireView().findViewById<TextView>(R.id.deliveryPayout).visibility = View.VISIBLE
            } else {
                requireView().findViewById<TextView>(R.id.deliveryPayout).visibility = View.GONE
            }
        }
    }
}
