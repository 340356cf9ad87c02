/*
 * Carries the required Bonus navigation argument in and out of a Bundle under the key "argBonus".
 * toBundle checks at runtime which interface Bonus implements and stores it as a Parcelable or a
 * Serializable. fromBundle reads the value back. It throws when the key is absent, when the value
 * is null, or when Bonus implements neither interface.
 */
package nz.co.norronia.driver.android.bonus

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import java.io.Serializable
import nz.co.norronia.driver.android.bonus.model.Bonus

data class BonusDetailsFragmentArgs(
  val argBonus: Bonus
) : NavArgs {
  /**
   * The suppression covers casts whose success depends on the runtime isAssignableFrom checks that
   * guard them.
   */
  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toBundle(): Bundle {
    val result = Bundle()
    // Parcelable is checked first, so a Bonus that implements both interfaces is stored as a
    // Parcelable.
    if (Parcelable::class.java.isAssignableFrom(Bonus::class.java)) {
      result.putParcelable("argBonus", this.argBonus as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(Bonus::class.java)) {
      result.putSerializable("argBonus", this.argBonus as Serializable)
    } else {
      throw UnsupportedOperationException(Bonus::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): BonusDetailsFragmentArgs {
      // Setting the class loader lets a parcelled Bonus be rebuilt with this app's classes.
      bundle.setClassLoader(BonusDetailsFragmentArgs::class.java.classLoader)
      val __argBonus : Bonus?
      if (bundle.containsKey("argBonus")) {
        if (Parcelable::class.java.isAssignableFrom(Bonus::class.java) ||
            Serializable::class.java.isAssignableFrom(Bonus::class.java)) {
          // bundle.get returns the stored object whichever way it was put, so one cast serves both
          // forms.
          __argBonus = bundle.get("argBonus") as Bonus?
        } else {
          throw UnsupportedOperationException(Bonus::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // A key that is present but holds null is rejected just like a missing key.
        if (__argBonus == null) {
          throw IllegalArgumentException("Argument \"argBonus\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"argBonus\" is missing and does not have an android:defaultValue")
      }
      return BonusDetailsFragmentArgs(__argBonus)
    }
  }
}
