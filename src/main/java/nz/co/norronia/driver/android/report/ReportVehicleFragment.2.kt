package nz.co.norronia.driver.android.report

private const val ARG_BOUNTY_ID = "argBountyId"

private const val ARG_BOUNTY_RESERVED = "argBountyReserved"
private const val ARG_MANDATORY_DETAILS = "argMandatoryDetails"

private const val ARG_VEHICLE_REGISTRATION = "argVehicleRegistration"
/**
 * Only the reason-title key is public; the other argument keys stay file-private.
 */
const val ARG_REPORT_REASON_TITLE = "argVehicleReasonTitle"

private const val ARG_REPORT_REASON = "argVehicleReason"

private const val ARG_REPORT_DETAILS = "argReportDetails"
