/*
 * Maps each report reason to a bounty report type name and a title string; INACCESSIBLE sends
 * MISSING and OTHER sends CANCELLED, so enum names differ from the types.
 */
package nz.co.norronia.driver.android.report.model

import nz.co.norronia.driver.android.R
import nz.co.norronia.driver.android.report.BountyReportReason

enum class ReportReason(val type: String, val titleResId: Int) {
    DAMAGED(BountyReportReason.DAMAGED.name, R.string.report_reason_damaged_vehicle),
    INACCESSIBLE(BountyReportReason.MISSING.name, R.string.report_reason_missing_vehicle),
    OTHER(BountyReportReason.CANCELLED.name, R.string.report_reason_other)
}
