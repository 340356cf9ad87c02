/*
 * Shows the QR codes of the vehicles waiting to be released, and moves on to the
 * end-ride-with-picture step. The view model is requested with the host activity as owner, so it
 * is the same NestReleaseViewModel instance that other screens in that activity use. Its
 * currentQrCodes LiveData fills the prompt and the code list. Back presses and the next button
 * both go through the navigation controller. Setup happens in onActivityCreated, because it needs
 * requireView and viewLifecycleOwner.
 */
package nz.co.norronia.driver.android.release

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.lifecycle.SavedStateViewModelFactory
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.google.android.material.button.MaterialButton
import com.google.firebase.crashlytics.FirebaseCrashlytics
import nz.co.norronia.driver.android.R
import nz.co.norronia.driver.android.nest.viewmodel.NestReleaseViewModel

class VehiclesToReleaseFragment : Fragment() {

    /**
     * This is assigned only inside activity?.let below. If navigateUp runs before then, it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var nestReleaseViewModel: NestReleaseViewModel

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_vehicles_to_release, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The factory is given the fragment as its saved-state owner, while the store that keeps
        // the instance is the activity's.
        activity?.let { hostActivity ->
            nestReleaseViewModel = ViewModelProvider(
                requireActivity(),
                SavedStateViewModelFactory(
                    requireActivity().application,
                    this
                )
            ).get(NestReleaseViewModel::class.java)

            // The observer is bound to the view lifecycle, so it is dropped when the view is
            // destroyed. It receives the current value at once if one is already set.
            nestReleaseViewModel.currentQrCodes.observe(viewLifecycleOwner) { onQrCodes(it) }

            // The callback is created enabled, so it replaces the default back handling while this
            // view is alive.
            hostActivity.onBackPressedDispatcher.addCallback(
                viewLifecycleOwner,
                object : OnBackPressedCallback(true) {
                    override fun handleOnBackPressed() {
                        navigateUp()
                    }
                }
            )
        }

        requireView().findViewById<MaterialButton>(R.id.nextButton).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Navigate only while this fragment is still the current destination. A second
                    // quick tap would otherwise run the action from the next screen, and navigate
                    // would throw because the action id is not found there.
                    findNavController().currentDestination?.apply {
                        if (id == R.id.vehiclesToReleaseFragment) {
                            findNavController().navigate(
                                VehiclesToReleaseFragmentDirections
                                    .actionVehiclesToReleaseFragmentToEndRideWithPictureFragment()
                            )
                        }
                    }
                }
            }
        )
    }

    fun navigateUp() {
        // When the nest is full, pop back up to and including scanVehicleFragment; otherwise pop
        // only this screen.
        if (nestReleaseViewModel.isNestFull()) {
            findNavController().popBackStack(R.id.scanVehicleFragment, true)
        } else {
            findNavController().popBackStack()
        }
    }

    override fun onResume() {
        super.onResume()

        // Records this class name under last_screen on every resume.
        FirebaseCrashlytics.getInstance().setCustomKey(
            "last_screen",
            javaClass.name
        )
    }

    /**
     * A null list changes nothing. More than one code uses the plural string, so 3 codes give the
     * plural prompt with "3", while 0 or 1 codes use the singular string with "0" or "1".
     */
    private fun onQrCodes(qrCodes: List<String>?) {
        qrCodes?.let { vehicleQrCodes ->

            if (vehicleQrCodes.size > 1) requireView().findViewById<TextView>(
                R.id.releaseVehiclesPrompt
            ).text = getString(
                R.string.release_n_plural_vehicles_prompt,
                vehicleQrCodes.size.toString()
            ) else requireView().findViewById<TextView>(
                R.id.releaseVehiclesPrompt
            ).text = getString(
                R.string.release_n_vehicles_prompt,
                vehicleQrCodes.size.toString()
            )

            // Lists one code per line.
            requireView().findViewById<TextView>(R.id.vehicleQRCodes).text = vehicleQrCodes.joinToString(
                    separator = "\n"
            )
        }

    }
}
