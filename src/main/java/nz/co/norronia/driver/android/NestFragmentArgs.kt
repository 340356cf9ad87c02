/*
 * Carries the nest id argument and converts it to and from a Bundle under "argNestId", the same
 * key NestFragment reads its id from.
 */
package nz.co.norronia.driver.android

import android.os.Bundle
import androidx.navigation.NavArgs

data class NestFragmentArgs(
  val argNestId: Int
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putInt("argNestId", this.argNestId)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): NestFragmentArgs {
      bundle.setClassLoader(NestFragmentArgs::class.java.classLoader)
      val __argNestId : Int
      // There is no default, so a bundle without the key raises IllegalArgumentException instead
      // of yielding 0.
      if (bundle.containsKey("argNestId")) {
        __argNestId = bundle.getInt("argNestId")
      } else {
        throw IllegalArgumentException("Required argument \"argNestId\" is missing and does not have an android:defaultValue")
      }
      return NestFragmentArgs(__argNestId)
    }
  }
}
