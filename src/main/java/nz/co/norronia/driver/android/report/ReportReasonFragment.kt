/*
 * Shows the list of report reasons for a bounty and moves on to the vehicle report screen with the
 * chosen reason. Arguments read in onCreate decide which reason buttons onActivityCreated shows.
 * Each visible button calls navigateToVehicleDetails, which logs an analytics event and then
 * navigates, passing the stored bounty ID and registration.
 */
package nz.co.norronia.driver.android.report

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.android.synthetic.main.fragment_report_reason.*
import nz.co.norronia.driver.android.R
import nz.co.norronia.driver.android.analytics.Analytics
import nz.co.norronia.driver.android.analytics.AnalyticsEvent
import nz.co.norronia.driver.android.report.model.ReportReason

/**
 * These bundle keys match the keys that ReportReasonFragmentArgs writes, so either one can build
 * this fragment's arguments.
 */
private const val ARG_BOUNTY_ID = "argBountyId"

private const val ARG_VEHICLE_REGISTRATION = "argVehicleRegistration"

private const val ARG_MANDATORY_DETAILS = "argMandatoryDetails"

private const val ARG_INCLUDE_DAMAGED = "argIncludeDamaged"

private const val ARG_INCLUDE_INACCESSIBLE = "argIncludeInaccessible"

class ReportReasonFragment : Fragment() {

    private var bountyId: String? = null
    private var vehicleRegistrationArg: String? = null
    /**
     * Filled from ARG_INCLUDE_INACCESSIBLE, and it controls the inaccessible button.
     */
    private var includeMissing: Boolean = false
    private var includeDamaged: Boolean = false
    private var mandatoryDetails: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments, all three flags stay false and both strings stay null. Only the other
        // button is then shown, and details are required only for reasons other than OTHER.
        arguments?.let {
            bountyId = it.getString(ARG_BOUNTY_ID)
            vehicleRegistrationArg = it.getString(ARG_VEHICLE_REGISTRATION)
            includeMissing = it.getBoolean(ARG_INCLUDE_INACCESSIBLE, false)
            includeDamaged = it.getBoolean(ARG_INCLUDE_DAMAGED, false)
            mandatoryDetails = it.getBoolean(ARG_MANDATORY_DETAILS, false)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_report_reason, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Hidden buttons never get a listener, so only the reasons that are enabled can navigate.
        if (includeMissing) {
            inaccessibleButton.setOnClickListener{
                navigateToVehicleDetails(ReportReason.INACCESSIBLE)
            }
        } else {
            inaccessibleButton.visibility = GONE
        }

        if (includeDamaged) {
            damagedVehicleButton.setOnClickListener {
                navigateToVehicleDetails(ReportReason.DAMAGED)
            }
        } else {
            damagedVehicleButton.visibility = GONE
        }

        otherButton.setOnClickListener{
            navigateToVehicleDetails(ReportReason.OTHER)
        }
    }

    override fun onResume() {
        super.onResume()
        // Stores this class name as last_screen, so crash reports show the screen that was resumed
        // last.
        FirebaseCrashlytics.getInstance().setCustomKey("last_screen",this::class.java.name)
    }

    private fun navigateToVehicleDetails(reason: ReportReason) {
        // Logging needs a Context, so the analytics event is only sent while one is attached.
        context?.let {
            val analytics = Analytics(it)
            val event = AnalyticsEvent.SUPPORT_REPORT_REASON
            event.data += "content" to reason.type
            analytics.logEvent(event)
        }

        // Only navigate while the reason screen is the current destination
        if (findNavController().currentDestination?.id == R.id.reportReasonFragment) {
            // A null bountyId or registration becomes an empty string. The reason title is passed
            // twice, with an empty string between the two. The last flag makes details mandatory
            // for every reason but OTHER, and for OTHER only when mandatoryDetails is set. For
            // example, DAMAGED gives true, and OTHER with the flag false gives false.
            findNavController().navigate(
                ReportReasonFragmentDirections.actionReportReasonFragmentToReportVehicleFragment(
                    true, bountyId ?: "", vehicleRegistrationArg ?: "",
                    reason.type,
                    getString(reason.titleResId), "", getString(reason.titleResId),
                    reason != ReportReason.OTHER || mandatoryDetails
                )
            )
        }
    }
}
