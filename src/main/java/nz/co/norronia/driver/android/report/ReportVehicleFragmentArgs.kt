/*
 * Holds the eight arguments of the vehicle report screen and converts them to and from a Bundle.
 * toBundle writes each value under its property name, which are the same keys the directions class
 * uses. fromBundle reads them back and throws IllegalArgumentException for any missing key or null
 * string, so a bundle made by toBundle yields an equal object. The fields are checked one at a
 * time in declaration order, so only the first bad argument is reported.
 */
package nz.co.norronia.driver.android.report

import android.os.Bundle
import androidx.navigation.NavArgs

data class ReportVehicleFragmentArgs(
  val argBountyReserved: Boolean,
  val argBountyId: String,
  val argVehicleRegistration: String,
  val argVehicleReason: String,
  val argVehicleReasonTitle: String,
  val argReportDetails: String,
  val argTitle: String,
  val argMandatoryDetails: Boolean
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putBoolean("argBountyReserved", this.argBountyReserved)
    result.putString("argBountyId", this.argBountyId)
    result.putString("argVehicleRegistration", this.argVehicleRegistration)
    result.putString("argVehicleReason", this.argVehicleReason)
    result.putString("argVehicleReasonTitle", this.argVehicleReasonTitle)
    result.putString("argReportDetails", this.argReportDetails)
    result.putString("argTitle", this.argTitle)
    result.putBoolean("argMandatoryDetails", this.argMandatoryDetails)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): ReportVehicleFragmentArgs {
      // Sets the class loader the bundle uses if it must unparcel its contents, before any value
      // is read.
      bundle.setClassLoader(ReportVehicleFragmentArgs::class.java.classLoader)
      val __argBountyReserved : Boolean
      // The containsKey check is needed because getBoolean returns false for an absent key, so
      // without it a missing flag would pass silently as false.
      if (bundle.containsKey("argBountyReserved")) {
        __argBountyReserved = bundle.getBoolean("argBountyReserved")
      } else {
        throw IllegalArgumentException("Required argument \"argBountyReserved\" is missing and does not have an android:defaultValue")
      }
      val __argBountyId : String?
      if (bundle.containsKey("argBountyId")) {
        // getString returns null both for a missing key and for a key stored with null; checking
        // containsKey first separates the two cases. For example, a bundle holding argBountyId as
        // null fails with the non-null message, not the missing one.
        __argBountyId = bundle.getString("argBountyId")
        if (__argBountyId == null) {
          throw IllegalArgumentException("Argument \"argBountyId\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"argBountyId\" is missing and does not have an android:defaultValue")
      }
      // Each String argument below follows the same two-step check: the key must be present, then
      // its value must be non-null.
      val __argVehicleRegistration : String?
      if (bundle.containsKey("argVehicleRegistration")) {
        __argVehicleRegistration = bundle.getString("argVehicleRegistration")
        if (__argVehicleRegistration == null) {
          throw IllegalArgumentException("Argument \"argVehicleRegistration\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"argVehicleRegistration\" is missing and does not have an android:defaultValue")
      }
      val __argVehicleReason : String?
      if (bundle.containsKey("argVehicleReason")) {
        __argVehicleReason = bundle.getString("argVehicleReason")
        if (__argVehicleReason == null) {
          throw IllegalArgumentException("Argument \"argVehicleReason\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"argVehicleReason\" is missing and does not have an android:defaultValue")
      }
      val __argVehicleReasonTitle : String?
      if (bundle.containsKey("argVehicleReasonTitle")) {
        __argVehicleReasonTitle = bundle.getString("argVehicleReasonTitle")
        if (__argVehicleReasonTitle == null) {
          throw IllegalArgumentException("Argument \"argVehicleReasonTitle\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"argVehicleReasonTitle\" is missing and does not have an android:defaultValue")
      }
      val __argReportDetails : String?
      if (bundle.containsKey("argReportDetails")) {
        __argReportDetails = bundle.getString("argReportDetails")
        if (__argReportDetails == null) {
          throw IllegalArgumentException("Argument \"argReportDetails\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"argReportDetails\" is missing and does not have an android:defaultValue")
      }
      val __argTitle : String?
      if (bundle.containsKey("argTitle")) {
        __argTitle = bundle.getString("argTitle")
        if (__argTitle == null) {
          throw IllegalArgumentException("Argument \"argTitle\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"argTitle\" is missing and does not have an android:defaultValue")
      }
      val __argMandatoryDetails : Boolean
      // Uses the same presence check as argBountyReserved; there is no default, so an absent flag
      // never becomes false.
      if (bundle.containsKey("argMandatoryDetails")) {
        __argMandatoryDetails = bundle.getBoolean("argMandatoryDetails")
      } else {
        throw IllegalArgumentException("Required argument \"argMandatoryDetails\" is missing and does not have an android:defaultValue")
      }
      // Each String local has been proven non-null by its check above, so Kotlin smart-casts it to
      // String for the constructor; the argument order here matches the declared property order.
      return ReportVehicleFragmentArgs(__argBountyReserved, __argBountyId,
          __argVehicleRegistration, __argVehicleReason, __argVehicleReasonTitle, __argReportDetails,
          __argTitle, __argMandatoryDetails)
    }
  }
}
