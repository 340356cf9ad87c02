/*
 * Holds the checklist screen's four required string arguments and converts them to and from a
 * Bundle. toBundle writes each field under its own key. fromBundle reads the keys in order and
 * throws IllegalArgumentException at the first one that is absent or null. Any instance it returns
 * therefore has all four values non-null.
 */
package nz.co.norronia.driver.android.release

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * There are no default values; each field must be supplied.
 */
data class VehicleChecklistFragmentArgs(
  val argBountyId: String,
  val argVehicleRegistration: String,
  val argVehicleReason: String,
  val argVehicleReasonTitle: String
) : NavArgs {
  /**
   * Every field is written, so fromBundle applied to the result yields an equal instance.
   */
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("argBountyId", this.argBountyId)
    result.putString("argVehicleRegistration", this.argVehicleRegistration)
    result.putString("argVehicleReason", this.argVehicleReason)
    result.putString("argVehicleReasonTitle", this.argVehicleReasonTitle)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): VehicleChecklistFragmentArgs {
      // The bundle's class loader is set to this class's loader before any value is read.
      bundle.setClassLoader(VehicleChecklistFragmentArgs::class.java.classLoader)
      val __argBountyId : String?
      if (bundle.containsKey("argBountyId")) {
        __argBountyId = bundle.getString("argBountyId")
        if (__argBountyId == null) {
          throw IllegalArgumentException("Argument \"argBountyId\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"argBountyId\" is missing and does not have an android:defaultValue")
      }
      // The remaining keys get the same check, so when several are missing, the first in this
      // order decides the error message.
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
      // Reached only when all four keys held non-null strings.
      return VehicleChecklistFragmentArgs(__argBountyId, __argVehicleRegistration,
          __argVehicleReason, __argVehicleReasonTitle)
    }
  }
}
