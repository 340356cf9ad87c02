/*
 * A titled header with a running total; equality and hashing use only title.
 */
package nz.co.norronia.driver.android.tool.section

data class Section(
    val title: String
) {
    var total: Double = 0.0
        private set

    fun add(value: Double) {
        total += value
    }
}
