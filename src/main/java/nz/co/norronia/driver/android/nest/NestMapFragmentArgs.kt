/*
 * Typed wrapper for the nest map screen's single required argument, converting it to and from a
 * Bundle.
 */
package nz.co.norronia.driver.android.nest

import android.os.Bundle
import androidx.navigation.NavArgs

data class NestMapFragmentArgs(
  val argNestId: Int
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putInt("argNestId", this.argNestId)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): NestMapFragmentArgs {
      bundle.setClassLoader(NestMapFragmentArgs::class.java.classLoader)
      val __argNestId : Int
      // There is no default value, so a bundle without argNestId is rejected with
      // IllegalArgumentException instead of being read as 0.
      if (bundle.containsKey("argNestId")) {
        __argNestId = bundle.getInt("argNestId")
      } else {
        throw IllegalArgumentException("Required argument \"argNestId\" is missing and does not have an android:defaultValue")
      }
      return NestMapFragmentArgs(__argNestId)
    }
  }
}
