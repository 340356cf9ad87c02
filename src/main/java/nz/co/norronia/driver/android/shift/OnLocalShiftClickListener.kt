/*
 * LocalShiftAdapter uses this callback to report which shift row was tapped.
 */
package nz.co.norronia.driver.android.shift

import nz.co.norronia.driver.android.shift.model.LocalShift

interface OnLocalShiftClickListener {
    fun onClick(item: LocalShift)
}
