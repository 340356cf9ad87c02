/*
 * Enumerates three fixed report reasons: cancelled, damaged and missing.
 */
package nz.co.norronia.driver.android.report

enum class BountyReportReason {
    CANCELLED, DAMAGED, MISSING
}
