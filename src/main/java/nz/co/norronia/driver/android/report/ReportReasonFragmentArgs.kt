/*
 * Holds the five arguments of the report reason screen and converts them to and from a Bundle.
 * toBundle writes each field under its property name. fromBundle reads the fields back and throws
 * IllegalArgumentException if any key is absent or either string is null. A bundle built by
 * toBundle therefore always reads back into an equal instance.
 */
package nz.co.norronia.driver.android.report

import android.os.Bundle
import androidx.navigation.NavArgs

data class ReportReasonFragmentArgs(
  val argBountyId: String,
  val argVehicleRegistration: String,
  val argIncludeInaccessible: Boolean,
  val argIncludeDamaged: Boolean,
  val argMandatoryDetails: Boolean
) : NavArgs {
  /**
   * The keys are the property names, which match the ARG_ constants that ReportReasonFragment
   * reads.
   */
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("argBountyId", this.argBountyId)
    result.putString("argVehicleRegistration", this.argVehicleRegistration)
    result.putBoolean("argIncludeInaccessible", this.argIncludeInaccessible)
    result.putBoolean("argIncludeDamaged", this.argIncludeDamaged)
    result.putBoolean("argMandatoryDetails", this.argMandatoryDetails)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): ReportReasonFragmentArgs {
      // The loader is set before any read, so the bundle unparcels with this class's loader.
      bundle.classLoader = ReportReasonFragmentArgs::class.java.classLoader
      val __argBountyId : String?
      if (bundle.containsKey("argBountyId")) {
        __argBountyId = bundle.getString("argBountyId")
        if (__argBountyId == null) {
          throw IllegalArgumentException("Argument \"argBountyId\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"argBountyId\" is missing and does not have an android:defaultValue")
      }
      val __argVehicleRegistration : String?
      if (bundle.containsKey("argVehicleRegistration")) {
        __argVehicleRegistration = bundle.getString("argVehicleRegistration")
        if (__argVehicleRegistration == null) {
          throw IllegalArgumentException("Argument \"argVehicleRegistration\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"argVehicleRegistration\" is missing and does not have an android:defaultValue")
      }
      val __argIncludeInaccessible : Boolean
      // getBoolean returns false for a missing key, so it is the containsKey check that makes each
      // boolean required.
      if (bundle.containsKey("argIncludeInaccessible")) {
        __argIncludeInaccessible = bundle.getBoolean("argIncludeInaccessible")
      } else {
        throw IllegalArgumentException("Required argument \"argIncludeInaccessible\" is missing and does not have an android:defaultValue")
      }
      val __argIncludeDamaged : Boolean
      if (bundle.containsKey("argIncludeDamaged")) {
        __argIncludeDamaged = bundle.getBoolean("argIncludeDamaged")
      } else {
        throw IllegalArgumentException("Required argument \"argIncludeDamaged\" is missing and does not have an android:defaultValue")
      }
      val __argMandatoryDetails : Boolean
      if (bundle.containsKey("argMandatoryDetails")) {
        __argMandatoryDetails = bundle.getBoolean("argMandatoryDetails")
      } else {
        throw IllegalArgumentException("Required argument \"argMandatoryDetails\" is missing and does not have an android:defaultValue")
      }
      // Values are passed in declaration order. The string locals are smart-cast to non-null
      // because of the null checks above.
      return ReportReasonFragmentArgs(__argBountyId, __argVehicleRegistration, __argIncludeInaccessible,
          __argIncludeDamaged, __argMandatoryDetails)
    }
  }
}
