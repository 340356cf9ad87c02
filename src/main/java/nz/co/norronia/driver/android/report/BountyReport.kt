/*
 * Pairs a reason with free-text details as the body of a bounty report.
 */
package nz.co.norronia.driver.android.report

data class BountyReport(
    val reason: String,
    val details: String)
