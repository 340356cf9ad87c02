package nz.co.norronia.driver.android.report

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.realm.Realm
import kotlin.io.use
import nz.co.norronia.driver.android.R
import nz.co.norronia.driver.android.analytics.Analytics
import nz.co.norronia.driver.android.analytics.AnalyticsEvent
import nz.co.norronia.driver.android.analytics.plusContent
import nz.co.norronia.driver.android.map.model.Bounty
import nz.co.norronia.driver.android.network.model.FetchedResource
import nz.co.norronia.driver.android.network.model.NetworkState
import nz.co.norronia.driver.android.tool.ErrorDialogFragment
import nz.co.norronia.driver.android.tool.Event

/**
 * Only the reason-title key is public; the other argument keys stay file-private.
 */
const val ARG_REPORT_REASON_TITLE = "argVehicleReasonTitle"

private const val ARG_REPORT_REASON = "argVehicleReason"

/**
 * The form for reporting a vehicle behind a bounty. It validates the registration and details,
 * sends a cancellation, and routes each submission result to the thank-you screen or an error
 * dialog.
 */
class ReportVehicleFragment : Fragment(), ErrorDialogFragment.OnActionClickListener {
    private lateinit var reportViewModel: ReportBountyViewModel
    private lateinit var analytics: Analytics

    private var reportBountyIdArg: String? = null
    private var reportReservedBounty: Boolean = false
    private var vehicleRegistrationArg: String? = null
    private var reportReasonArg: String? = null
    private var reportReasonTitleArg: String? = null
    private var reportDetails: String? = null
    private var mandatoryDetails: Boolean = false

    private var onRetrySubmission: ErrorDialogFragment.OnActionClickListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments, the ids and text stay null and both flags stay false. Submission then
        // sends nothing and skips the local deletion.
        arguments?.let {
            reportReservedBounty = it.getBoolean(ARG_BOUNTY_RESERVED, false)
            reportBountyIdArg = it.getString(ARG_BOUNTY_ID)
            vehicleRegistrationArg = it.getString(ARG_VEHICLE_REGISTRATION)
            reportReasonArg = it.getString(ARG_VEHICLE_REASON)
            reportReasonTitleArg = it.getString(ARG_VEHICLE_REASON_TITLE)
            reportDetails = it.getString(ARG_REPORT_DETAILS)
            mandatoryDetails = it.getBoolean(ARG_MANDATORY_DETAILS, false)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_report_vehicle, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        registerFormValidators()

        context?.let {
            analytics = Analytics(requireContext())
        }

        // A blank registration argument leaves the field as it is.
        if (!vehicleRegistrationArg.isNullOrBlank())
            requireView().findViewById<TextInputEditText>(R.id.vehicleRegistrationInput)
                .setText(vehicleRegistrationArg)

        // A blank or missing details argument leaves the details field empty.
        requireView().findViewById<TextInputEditText>(R.id.detailsInput).setText("")
        if (!reportDetails.isNullOrBlank())
            requireView().findViewById<TextInputEditText>(R.id.detailsInput)
                .setText(reportDetails)

        requireView().findViewById<MaterialButton>(R.id.reportButton).setOnClickListener {
            submitReport()
        }

        // Both observers are bound to the view lifecycle, so they stop when the view is destroyed
        // and are registered again when it is recreated.
        reportViewModel = ViewModelProvider(this).get(ReportBountyViewModel::class.java)

        reportViewModel.fetchedResourceEvents.observe(viewLifecycleOwner, this::onReportSubmitted)

        reportViewModel.networkState.observe(
            viewLifecycleOwner, this::onReportSubmission
        )
    }

    override fun onResume() {
        super.onResume()
        // The key records this fragment as the last screen, so crash reports show where the user
        // was.
        FirebaseCrashlytics.getInstance().setCustomKey("last_screen", this.javaClass.name)
    }

    /**
     * Updates UI based on the submission status.
     *
     * @param networkState A NetworkState value emitted after a new report submission.
     */
    private fun onReportSubmission(networkState: NetworkState?) {
        // Null emissions are ignored. States not handled below leave the progress UI unchanged.
        if (networkState == null) return

        when (networkState) {
            // Progress is hidden so the report button is usable again behind the retry dialog.
            NetworkState.OFFLINE -> {
                hideProgress()
                showErrorDialog(
                    getString(R.string.all_error_internet_access_title),
                    getString(R.string.all_error_internet_access),
                    getString(R.string.all_retry_action),
                    object : ErrorDialogFragment.OnActionClickListener {
                        override fun onClick() {
                            submitReport()
                        }
                    }
                )
            }
            NetworkState.FETCHING_RESOURCE -> {
                showProgress()
            }
            NetworkState.NOT_FETCHING_RESOURCE -> {
                hideProgress()
            }
            else -> {
            }
        }
    }

    /**
     * Updates UI based on Bounty Reporting status.
     *
     * @param fetchedResourceEvent A resource status value emitted after a new report submission.
     */
    private fun onReportSubmitted(fetchedResourceEvent: Event<FetchedResource>?) {
        // Only content not yet handled is acted on, so re-observing after the view is recreated
        // doesn't repeat navigation or reopen a dialog for an old result.
        fetchedResourceEvent?.getContentIfNotHandled()?.let { fetchedResource ->
            Log.d("ux-report", "bounty report with " + fetchedResource.name)
            when (fetchedResource) {
                FetchedResource.FETCHED_AND_STORED_RESOURCE -> {
                    val reportMessage =
                        if (BountyReportReason.DAMAGED.name == reportReasonArg) getString(R.string.report_thank_you_drop_hq) else
                            getString(
                                R.string.report_thank_you
                            )
                    // Navigation happens only while this fragment is the current destination,
                    // because the action is defined from here. A second result arriving after the
                    // thank-you screen opened would otherwise navigate from the wrong destination.
                    findNavController().currentDestination?.let { currentDestination ->
                        if (currentDestination.id == R.id.reportVehicleFragment) {
                            findNavController().navigate(
                                ReportVehicleFragmentDirections.actionReportVehicleFragmentToThankYouFragment(
                                    reportMessage
                                )
                            )
                        }
                    }
                }
                FetchedResource.BAD_REQUEST -> {
                    val title = getString(R.string.report_error_bad_request_title)
                    // A message from the server takes precedence over the bundled default text.
                    val errorMessage = fetchedResource.errorMessage(requireContext())
                        ?: getString(R.string.report_error_bad_request_message)
                    val actionMessage = getString(R.string.all_ok_action)
                    showErrorDialog(title, errorMessage, actionMessage)
                }
                FetchedResource.RESOURCE_NOT_FOUND -> {
                    val title = getString(R.string.report_error_no_vehicle_found_title)
                    val errorMessage = fetchedResource.errorMessage(requireContext())
                        ?: getString(R.string.report_error_no_vehicle_found_message)
                    val actionMessage = getString(R.string.all_ok_action)
                    showErrorDialog(title, errorMessage, actionMessage)
                }
                // Only these two outcomes are logged to analytics, and they offer a retry that
                // resubmits with the current form contents.
                FetchedResource.NETWORK_ERROR, FetchedResource.SERVER_UNAVAILABLE -> {
                    analytics.logEvent(
                        AnalyticsEvent.SERVICE_ERROR.plusContent(
                            fetchedResource
                        )
                    )
                    val title = getString(R.string.report_error_title)
                    val errorMessage = getString(R.string.all_error_network_retry)
                    val actionMessage = getString(R.string.all_retry_action)
                    showErrorDialog(
                        title,
                        errorMessage,
                        actionMessage,
                        object : ErrorDialogFragment.OnActionClickListener {
                            override fun onClick() {
                                submitReport()
                            }
                        })
                }
                FetchedResource.CONNECTION_NOT_SECURE -> {
                    val title = getString(R.string.report_error_title)
                    val errorMessage = getString(R.string.all_error_network_not_secure_retry)
                    val actionMessage = getString(R.string.all_retry_action)
                    showErrorDialog(
                        title,
                        errorMessage,
                        actionMessage,
                        object : ErrorDialogFragment.OnActionClickListener {
                            override fun onClick() {
                                submitReport()
                            }
                        })
                }
                else -> {
                    // Any other outcome still leads to the thank-you screen, showing the
                    // service-retry message instead of an error dialog.
                    findNavController().currentDestination?.let { currentDestination ->
                        if (currentDestination.id == R.id.reportVehicleFragment) {
                            // Notify the user we know about the error and we will keep them updated on the bounty status
                            findNavController().navigate(
                                ReportVehicleFragmentDirections.actionReportVehicleFragmentToThankYouFragment(
                                    getString(R.string.all_error_service_retry)
                                )
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Hides the report button and shows a progress indicator.
     */
    private fun showProgress() {
        requireView().findViewById<View>(R.id.reportProgress).visibility = View.VISIBLE
        requireView().findViewById<MaterialButton>(R.id.reportButton).visibility = View.GONE
    }

    /**
     * Hides the report progress indicator and shows the report button.
     */
    private fun hideProgress() {
        // This is the reverse of showProgress, used whenever a submission ends or can't start.
        requireView().findViewById<MaterialButton>(R.id.reportButton).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.reportProgress).visibility = View.GONE
    }

    private fun showErrorDialog(
        title: String,
        message: String,
        action: String,
        onClickRetry: ErrorDialogFragment.OnActionClickListener? = null
    ) {
        // The retry listener is replaced on every call, even when a dialog is already showing and
        // no new one is shown. A click then runs whichever retry was set last, and passing null
        // makes the click do nothing.
        onRetrySubmission = onClickRetry

        // The tag lookup keeps error dialogs from stacking when several failures arrive while one
        // is open.
        if (childFragmentManager.findFragmentByTag(ErrorDialogFragment::class.java.name) == null) {
            val errorDialog =
                ErrorDialogFragment.newInstance(
                    title,
                    message,
                    action
                )
            errorDialog.show(childFragmentManager, ErrorDialogFragment::class.java.name)
        }
    }

    /**
     * Sets up this fragment's form validators.
     */
    private fun registerFormValidators() {
        requireView().findViewById<TextInputEditText>(R.id.vehicleRegistrationInput)
            ?.onFocusChangeListener =
            View.OnFocusChangeListener { _, hasFocus ->
                if (!hasFocus) {
                    // The length rule is checked only when the field is non-empty, so an empty
                    // field shows just the "required" error. The bounds 4 to 7 are inclusive:
                    // "ABC" fails and "ABC1234" passes. Submission itself checks only that the
                    // field is non-empty, so this length rule is applied only when focus leaves
                    // the field.
                    if (validateRequiredField(
                            requireView().findViewById(R.id.vehicleRegistration),
                            R.string.report_vehicle_error_vehicle_required
                        )
                    ) {
                        validateFieldLength(
                            requireView().findViewById(R.id.vehicleRegistration),
                            4,
                            7,
                            R.string.report_vehicle_error_invalid_registration
                        )
                    }
                    // Close soft keyboard when focus is out of the view
                    closeSoftKeyboard()
                }
            }
        requireView().findViewById<TextInputEditText>(R.id.detailsInput)
            ?.onFocusChangeListener =
            View.OnFocusChangeListener { _, hasFocus ->
                if (!hasFocus) {
                    // Details are required only when the mandatory flag argument is true;
                    // otherwise, leaving the field only closes the keyboard.
                    if (mandatoryDetails) {
                        validateRequiredField(
                            requireView().findViewById(R.id.details),
                            R.string.report_vehicle_error_details_required
                        )
                    }
                    // Close soft keyboard when focus is out of the view
                    closeSoftKeyboard()
                }
            }
    }

    /**
     * Updates the view to show a message indicating an input field is empty and returns validation status.
     *
     * @param field Input field being validated.
     * @param errorResId Error message resource id to show to the user.
     *
     * @return A boolean value indicating if form field is valid.
     */
    private fun validateRequiredField(
        field: TextInputLayout,
        @StringRes errorResId: Int
    ): Boolean {
        var isValid = true
        field.error = null
        // TextUtils.isEmpty treats whitespace as content, so "  " passes. Any earlier error is
        // cleared first, so a corrected field loses its message.
        if (TextUtils.isEmpty(field.editText?.text.toString())) {
            isValid = !isValid
            field.error = getString(errorResId)
        }
        return isValid
    }

    /**
     * Updates the view to show a message indicating an input field is not within field length specifications, and
     * finally returns validation status.
     *
     * @param field Input field being validated.
     * @param minFieldLength Minimum length for input field.
     * @param maxFieldLength Maximum length for input field.
     * @param errorResId Error message resource id to show to the user.
     *
     * @return A boolean value indicating if form field is valid.
     */
    private fun validateFieldLength(
        field: TextInputLayout,
        minFieldLength: Int,
        maxFieldLength: Int,
        @StringRes errorResId: Int
    ): Boolean {
        var isValid = true
        field.error = null

        val fieldLength = field.editText?.text.toString().length
        // Both bounds are inclusive. A length of minFieldLength or maxFieldLength is valid.
        if (minFieldLength > fieldLength || maxFieldLength < fieldLength) {
            isValid = !isValid
            field.error = getString(errorResId)
        }
        return isValid
    }

    private fun submitReport() {
        closeSoftKeyboard()

        // Validate user input
        val isVehicleInfoValid = validateRequiredField(
            requireView().findViewById(R.id.vehicleRegistration),
            R.string.report_vehicle_error_vehicle_required
        )

        // Details are validated only after the registration passes, so at most one field shows an
        // error per attempt.
        if (!isVehicleInfoValid) return

        if (mandatoryDetails) {
            val isDetailsValid = validateRequiredField(
                requireView().findViewById(R.id.details), R.string.report_vehicle_error_details_required
            )

            if (!isDetailsValid) return
        }

        val bountyId = reportBountyIdArg
        val reason = reportReasonArg
        val details = requireView().findViewById<TextInputEditText>(R.id.detailsInput).text.toString()

        // Nothing is sent when the bounty id or reason argument is missing. A reserved bounty
        // cancels the reservation, and any other bounty cancels the bounty itself.
        if (bountyId != null && reason != null) {
            Log.d("ux-report", "cancelling bounty $bountyId")
            if (reportReservedBounty) {
                reportViewModel.cancelReservation(
                    requireContext(),
                    bountyId,
                    reason,
                    details
                )
            } else {
                reportViewModel.cancelBounty(requireContext(), bountyId, reason, details)
            }
        }

        // Remove the reported bounty from the local store
        bountyId?.toIntOrNull()?.let { bountyIdAsInt ->
            Realm.getDefaultInstance().use {
                // This runs on every submit that passes validation, whether or not a request was
                // sent above and before any result arrives. A bountyId that doesn't parse as an
                // Int, such as "abc", skips it. The query uses the transaction's own realm
                // argument rather than the outer instance.
                it.executeTransactionAsync(object : Realm.Transaction {
                    override fun execute(realm: Realm) {
                        realm.where(Bounty::class.java)
                            .equalTo("id", bountyIdAsInt)
                            .findFirst()?.deleteFromRealm()
                    }
                })
            }
        }
    }

    /**
     * Handles [ErrorDialogFragment] action click by forwarding it to the pending retry listener, if any.
     */
    override fun onClick() {
        // Dialogs shown without a retry listener make this click a no-op.
        onRetrySubmission?.onClick()
    }

    /**
     * Hides soft keyboard from the fragment view.
     */
    private fun closeSoftKeyboard() {
        // If the fragment is detached, the context is null and this does nothing.
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.hideSoftInputFromWindow(view?.windowToken, 0)
    }

    companion object {
        /**
         * Represents the name of the argument this fragment expects and points to the bounty id that we
         * want to report.
         */
        private const val ARG_BOUNTY_ID = "argBountyId"

        /**
         * Represents the name of the argument this fragment expects and points to the vehicle
         * registration associated with the bounty id that we want to report.
         */
        private const val ARG_VEHICLE_REGISTRATION = "argVehicleRegistration"

        /**
         * Represents the name of the argument this fragment expects and points to the reason why the
         * user wants to report the intended bounty.
         */
        private const val ARG_VEHICLE_REASON = "argVehicleReason"

        /**
         * Represents the name of the argument this fragment expects and points to the reason title
         * associated with the bounty id that user wants to report.
         */
        private const val ARG_VEHICLE_REASON_TITLE = "argVehicleReasonTitle"

        /**
         * Represents the name of the argument this fragment expects and points to the report details
         * associated with the bounty id that the user wants to report.
         */
        private const val ARG_REPORT_DETAILS = "argReportDetails"

        /**
         * Represents the name of the argument this fragment expects and points to the flag that
         * indicates if reason being reported wants the driver to give more details of the situation.
         */
        private const val ARG_MANDATORY_DETAILS = "argMandatoryDetails"

        /**
         * Represents the name of the argument this fragment expects and points to the flag
         * that indicates if the bounty being reported has been reserved by the user.
         */
        private const val ARG_BOUNTY_RESERVED = "argBountyReserved"
    }
}
