/*
 * Holds the bundle key for the scan-to-release flag, private to this file.
 */
package nz.co.norronia.driver.android.vehicleman

private val ARG_SCAN_TO_RELEASE = "argScanToRelease"
