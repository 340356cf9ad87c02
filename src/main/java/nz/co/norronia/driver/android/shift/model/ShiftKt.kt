/*
 * Checks, ignoring case, whether a string names any of the given statuses.
 */
@file:JvmName("ShiftKt")

package nz.co.norronia.driver.android.shift.model

fun String.hasShiftStatus(vararg statuses: Shift.ShiftStatus): Boolean = statuses.any { it.name.equals(this, true) }
