/*
 * Moves the single required vehicle code for the unlock screen between a Bundle and a typed
 * object, using the key "argVehicleCode" both ways.
 */
package nz.co.norronia.driver.android.vehicleman

import android.os.Bundle
import androidx.navigation.NavArgs

data class UnlockVehicleFragmentArgs(
  val argVehicleCode: String
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("argVehicleCode", this.argVehicleCode)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): UnlockVehicleFragmentArgs {
      // Sets the class loader before any read, so bundled values unpack with this app's classes.
      bundle.setClassLoader(UnlockVehicleFragmentArgs::class.java.classLoader)
      val __argVehicleCode : String?
      if (bundle.containsKey("argVehicleCode")) {
        __argVehicleCode = bundle.getString("argVehicleCode")
        if (__argVehicleCode == null) {
          throw IllegalArgumentException("Argument \"argVehicleCode\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"argVehicleCode\" is missing and does not have an android:defaultValue")
      }
      return UnlockVehicleFragmentArgs(__argVehicleCode)
    }
  }
}
