/*
 * Shows a vehicle checklist, reads the bounty id, registration, reason and reason title from the
 * fragment arguments, and waits for the Next button. On each tap, the labels of the ticked boxes
 * are gathered into a newline-separated details string. The fragment then opens the report-vehicle
 * screen with those values and a reason of CANCELLED or DAMAGED, chosen by the cancel box. The
 * click handler must build reportDetails before navigateToReport runs, because navigation reads
 * that field.
 */
package nz.co.norronia.driver.android.release

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.google.android.material.button.MaterialButton
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.firebase.crashlytics.FirebaseCrashlytics
import nz.co.norronia.driver.android.R
import nz.co.norronia.driver.android.report.BountyReportReason

/**
 * Unlike the three keys below, this key is public; all four match the keys that
 * VehicleChecklistFragmentArgs reads from a bundle.
 */
const val ARG_REPORT_REASON_TITLE = "argVehicleReasonTitle"
private const val ARG_REPORT_REASON = "argVehicleReason"
private const val ARG_BOUNTY_ID = "argBountyId"
private const val ARG_VEHICLE_REGISTRATION = "argVehicleRegistration"

class VehicleChecklistFragment : Fragment() {

    /**
     * These stay null when there are no arguments or a key is missing, and navigateToReport sends
     * an empty string in their place.
     */
    private var reportBountyId: String? = null
    private var reportRegistrationArg: String? = null
    private var reportReasonArg: String? = null
    private var reportReasonTitleArg: String? = null
    /**
     * Rebuilt from scratch on every Next tap, with one line for each ticked checkbox.
     */
    private var reportDetails: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            reportBountyId = it.getString(ARG_BOUNTY_ID)
            reportRegistrationArg = it.getString(ARG_VEHICLE_REGISTRATION)
            reportReasonArg = it.getString(ARG_REPORT_REASON)
            reportReasonTitleArg = it.getString(ARG_REPORT_REASON_TITLE)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_vehicle_checklist, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The listener reads the checkbox states only at tap time, so the details always reflect
        // the boxes as they are when Next is pressed.
        requireView().findViewById<MaterialButton>(R.id.nextButton).setOnClickListener {
            // The order of the arguments sets the order of lines in the details; the cancel box is
            // in the list, so its label is added too when ticked.
            updateReportDetails(
                requireView().findViewById<MaterialCheckBox>(R.id.checkThrottle),
                requireView().findViewById<MaterialCheckBox>(R.id.checkBell),
                requireView().findViewById<MaterialCheckBox>(R.id.checkBrake),
                requireView().findViewById<MaterialCheckBox>(R.id.checkLights),
                requireView().findViewById<MaterialCheckBox>(R.id.checkLightsCover),
                requireView().findViewById<MaterialCheckBox>(R.id.checkKickstand),
                requireView().findViewById<MaterialCheckBox>(R.id.checkFrontWheel),
                requireView().findViewById<MaterialCheckBox>(R.id.checkBackBrake),
                requireView().findViewById<MaterialCheckBox>(R.id.checkStem),
                requireView().findViewById<MaterialCheckBox>(R.id.checkLocationUpdating),
                requireView().findViewById<MaterialCheckBox>(R.id.checkCharging),
                requireView().findViewById<MaterialCheckBox>(R.id.checkClearCover),
                requireView().findViewById<MaterialCheckBox>(R.id.checkChargerPort),
                requireView().findViewById<MaterialCheckBox>(R.id.checkOther),
                requireView().findViewById<MaterialCheckBox>(R.id.checkCancel)
            )

            // For example, with Brake and Cancel ticked, the details hold two lines and the reason
            // becomes CANCELLED.
            val cancelled = requireView().findViewById<MaterialCheckBox>(R.id.checkCancel).isChecked

            navigateToReport(cancelled)
        }
    }

    override fun onResume() {
        super.onResume()
        // Each time the fragment resumes, its class name is stored under "last_screen" in
        // Crashlytics custom keys.
        FirebaseCrashlytics.getInstance().setCustomKey("last_screen", this.javaClass.name);
    }

    private fun updateReportDetails(vararg checkBoxes: CheckBox) {
        // Cleared first so that a repeated tap does not append to the previous result.
        reportDetails = ""
        checkBoxes.forEach { checkBox ->
            addDetails(checkBox)
        }
    }

    private fun addDetails(checkBox: CheckBox) {
        if (checkBox.isChecked) {
            // Each pattern is compiled from a string resource, and every match is removed from the
            // label before a newline is added; an unticked box adds nothing.
            reportDetails += checkBox.text.replace(Regex(getString(R.string.release_check_grips)),"").replace(Regex(getString(R.string.release_check_chargers)), "") + "\n"
        }
    }

    private fun navigateToReport(cancelled: Boolean) {
        // The enum constant's name string, not the enum itself, is what goes into the navigation
        // argument.
        val vehicleReason = if (cancelled) BountyReportReason.CANCELLED.name else BountyReportReason.DAMAGED.name

        // Navigation happens only while the checklist is the current destination, so a tap after
        // navigation has started, or a null destination, does nothing.
        findNavController().currentDestination?.let { destination ->
            if (destination.id == R.id.checklistFragment) {
                // Missing arguments become empty strings; the bounty is passed as not reserved,
                // and the next screen is told that details are mandatory.
                val action = VehicleChecklistFragmentDirections.actionChecklistFragmentToReportVehicleFragment(
                    argBountyReserved = false,
                    argBountyId = reportBountyId ?: "",
                    argVehicleRegistration = reportRegistrationArg ?: "",
                    argVehicleReason = vehicleReason,
                    argVehicleReasonTitle = reportReasonTitleArg ?: "",
                    argReportDetails = reportDetails,
                    argTitle = getString(R.string.report_reason_damaged_vehicle),
                    argMandatoryDetails = true
                )
                findNavController().navigate(action)
            }
        }
    }
}
