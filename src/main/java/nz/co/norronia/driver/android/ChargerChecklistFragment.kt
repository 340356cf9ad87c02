/*
 * Shows the eight-item charger safety checklist and, only when every box is ticked, records the
 * time of the check, confirms it on the shared safety-check view model and moves on to the vehicle
 * scan screen. Tapping Next is the single trigger: it gathers the boxes, validates them in layout
 * order, and only a full pass runs navigateToCatchVehicle. The view model is scoped to the host
 * activity, so other screens using the same scope see the confirmation.
 */
package nz.co.norronia.driver.android

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.google.android.material.button.MaterialButton
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.util.Date
import nz.co.norronia.driver.android.safety.SafetyCheckViewModel
import nz.co.norronia.driver.android.tool.SharedPrefManager

class ChargerChecklistFragment : Fragment() {

    /**
     * Assigned in onActivityCreated only when the fragment has an activity; it is read only from
     * the Next path.
     */
    private lateinit var safetyCheckViewModel: SafetyCheckViewModel

    companion object {
        /**
         * Preference key holding the time of the last passed check, in epoch milliseconds from
         * Date().time.
         */
        const val PREF_LAST_CHARGER_CHECK = "last_charger_check"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_charger_checklist, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Listeners are attached here because the inflated view must already exist; requireView
        // throws otherwise.
        val nextButton: MaterialButton = requireView().findViewById(R.id.nextButton)
        nextButton.setOnClickListener {
            val checkVest: MaterialCheckBox = requireView().findViewById(R.id.checkVest)
            val checkShoes: MaterialCheckBox = requireView().findViewById(R.id.checkShoes)
            val checkSurroundings: MaterialCheckBox = requireView().findViewById(R.id.checkSurroundings)
            val checkSafe: MaterialCheckBox = requireView().findViewById(R.id.checkSafe)
            val checkMirror: MaterialCheckBox = requireView().findViewById(R.id.checkMirror)
            val checkLift: MaterialCheckBox = requireView().findViewById(R.id.checkLift)
            val checkDamage: MaterialCheckBox = requireView().findViewById(R.id.checkDamage)
            val checkDanger: MaterialCheckBox = requireView().findViewById(R.id.checkDanger)

            // Box order sets which box gets the error: with vest and shoes both unticked, only the
            // vest box is marked.
            val passed = validateBoxes(
                checkVest, checkShoes, checkSurroundings,
                checkSafe, checkMirror, checkLift, checkDamage, checkDanger)
            if (passed) {
                // Update shared preferences TS then navigate off
                navigateToCatchVehicle()
            }
        }

        activity?.let {
            safetyCheckViewModel = ViewModelProvider(it).get(SafetyCheckViewModel::class.java)
        }
    }

    override fun onResume() {
        super.onResume()
        // Tags crash reports with this screen's class name, so a crash shows the last screen
        // resumed.
        FirebaseCrashlytics.getInstance().setCustomKey("last_screen", this::class.java.name)
    }

    /**
     * Every box has its old error cleared, but && short-circuits, so after the first failure later
     * boxes are not checked or marked; the result is true only if all boxes are ticked, and true
     * for no boxes.
     */
    private fun validateBoxes(vararg checkBoxes: CheckBox): Boolean {
        var passed = true
        for (checkBox in checkBoxes) {
            // Remove any previous errors
            checkBox.error = null
            passed = (passed && validateBox(checkBox))
        }
        return passed
    }

    /**
     * Sets the error text on an unticked box but never clears it; clearing is left to
     * validateBoxes.
     */
    private fun validateBox(checkBox: CheckBox): Boolean {

        if (!checkBox.isChecked) {
            checkBox.error = getString(R.string.release_check_error)
        }

        return checkBox.isChecked
    }

    private fun navigateToCatchVehicle() {
        // The timestamp is written before navigating, so it is stored even if the destination
        // check below skips navigation.
        SharedPrefManager().update(requireActivity()) { editor ->
            editor.putLong(PREF_LAST_CHARGER_CHECK, Date().time)
        }
        // Update safety check ViewModel state once the checklist has passed.
        context?.let { safetyCheckViewModel.confirmSafetyCheck(it) }

        // Only navigate away if this current fragment is the current destination.
        val currentDest = findNavController().currentDestination
        // The action is defined on the checklist destination; calling navigate from another
        // destination, such as after a second quick tap, would throw instead of navigating.
        if (currentDest != null && currentDest.id == R.id.chargerChecklistFragment) {
            // Opens the scan screen with the catch-scan title and argScanToRelease false.
            findNavController().navigate(
                ChargerChecklistFragmentDirections
                    .actionChargerChecklistFragmentToScanVehicleFragment(getString(R.string.catch_scan_title), false))
        }
    }
}
