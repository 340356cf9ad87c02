/*
 * JSON model of a parking photo. Jackson builds it through the no-argument constructor and skips
 * unknown fields, and any field absent from the JSON keeps its initial value.
 */
package nz.co.norronia.driver.android.vehicle

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import java.util.Date

@JsonIgnoreProperties(ignoreUnknown = true)
class ParkingPhoto {
    var photoTime = Date()
    var photoUrl = ""
}
