package nz.co.norronia.driver.android.release

/**
 * Same key the report directions use for the reason title.
 */
const val ARG_REPORT_REASON_TITLE = "argVehicleReasonTitle"
private const val ARG_REPORT_REASON = "argVehicleReason"
private const val ARG_BOUNTY_ID = "argBountyId"
private const val ARG_VEHICLE_REGISTRATION = "argVehicleRegistration"
