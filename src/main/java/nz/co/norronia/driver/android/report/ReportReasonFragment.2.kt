package nz.co.norronia.driver.android.report

/**
 * Must equal the key that the action bundle writes and ReportVehicleFragmentArgs reads.
 */
private const val ARG_BOUNTY_ID = "argBountyId"

private const val ARG_VEHICLE_REGISTRATION = "argVehicleRegistration"

private const val ARG_MANDATORY_DETAILS = "argMandatoryDetails"

private const val ARG_INCLUDE_DAMAGED = "argIncludeDamaged"

private const val ARG_INCLUDE_INACCESSIBLE = "argIncludeInaccessible"
