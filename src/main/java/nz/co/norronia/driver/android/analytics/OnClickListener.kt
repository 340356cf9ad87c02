/*
 * Callback for a click on a single monitoring event item.
 */
package nz.co.norronia.driver.android.analytics

interface OnClickListener {
    fun onClick(item: MonitoringEvent)
}
