/*
 * Immutable pairing of a schedule id and a date, both kept as text.
 */
package nz.co.norronia.driver.android.shift.model

data class ShiftReservation(val shiftScheduleId: String, val date: String)
