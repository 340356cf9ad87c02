/*
 * Callbacks a nest list raises for release, cancel and row taps.
 */
package nz.co.norronia.driver.android.nest

import nz.co.norronia.driver.android.nest.model.Nest

interface OnNestClickListener {
    fun onReleaseNest(nest: Nest)
    fun onCancelNest(nest: Nest)
    fun onClickNest(nest: Nest)
}
