/*
 * Holds one QR code string as an immutable value with data-class equality.
 */
package nz.co.norronia.driver.android.ride.model

data class QrCode(val qrCode: String)
