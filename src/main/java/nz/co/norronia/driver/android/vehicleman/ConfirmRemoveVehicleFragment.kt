/*
 * Shows a confirmation screen with two circle-cropped parking illustrations and a button that
 * moves navigation on to the end-ride screen. The layout is inflated in onCreateView. Once the
 * activity exists, onActivityCreated loads the images through Glide and wires the button.
 * Navigation is guarded by the current destination, so a second tap after the first navigate does
 * not fire the action again. onResume stores this class name under the Crashlytics key
 * "last_screen".
 */
package nz.co.norronia.driver.android.vehicleman

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.button.MaterialButton
import com.google.firebase.crashlytics.FirebaseCrashlytics
import nz.co.norronia.driver.android.R

class ConfirmRemoveVehicleFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_confirm_remove_vehicle, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Glide is bound to the host activity, so the images load only while the fragment is
        // attached to one.
        activity?.let {
            Glide.with(it).load(R.drawable.ic_good_parking)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .apply(RequestOptions.circleCropTransform())
                    .into(requireView().findViewById<ImageView>(R.id.goodParkingIcon))
            Glide.with(it).load(R.drawable.ic_bad_parking)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .apply(RequestOptions.circleCropTransform())
                    .into(requireView().findViewById<ImageView>(R.id.badParkingIcon))
        }

        requireView().findViewById<MaterialButton>(R.id.confirmReturnButton)
                .setOnClickListener {
                    navigateToEndRide()
                }
    }

    private fun navigateToEndRide() {
        Log.d("ux-vehicle-return", "navigating to end ride screen")
        // A null current destination skips navigation entirely.
        findNavController().currentDestination?.let {
            // After the first navigate the current destination becomes the end-ride screen, so a
            // repeated click fails this check and does not call navigate a second time.
            if (R.id.confirmRemoveVehicleFragment == it.id && isAdded) {
                val direction = ConfirmRemoveVehicleFragmentDirections
                        .actionConfirmRemoveVehicleFragmentToEndRideFragment()
                findNavController().navigate(direction)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // This key is overwritten on every resume, so it always names the screen most recently
        // shown.
        FirebaseCrashlytics.getInstance().setCustomKey(
                "last_screen", javaClass.name)
    }
}
