package nz.co.norronia.driver.android.vehicleman

/**
 * Must match the key UnlockVehicleFragmentArgs writes and reads.
 */
private const val ARG_VEHICLE_CODE = "argVehicleCode"
