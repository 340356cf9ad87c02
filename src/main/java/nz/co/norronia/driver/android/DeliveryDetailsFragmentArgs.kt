/*
 * Carries the one Delivery argument for the delivery details screen through a Bundle. toBundle
 * writes it under the key "argDelivery" and fromBundle reads it back, so the two must keep that
 * key in step. The storage form is chosen at runtime: Parcelable if Delivery implements it, else
 * Serializable. Any other type makes either method throw UnsupportedOperationException.
 */
package nz.co.norronia.driver.android

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavArgs

import java.io.Serializable

import nz.co.norronia.driver.android.delivery.model.Delivery

data class DeliveryDetailsFragmentArgs(
    val argDelivery: Delivery
) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        // Parcelable is checked first, so a Delivery implementing both interfaces is stored as a
        // Parcelable.
        if (Parcelable::class.java.isAssignableFrom(Delivery::class.java)) {
            result.putParcelable("argDelivery", this.argDelivery as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Delivery::class.java)) {
            result.putSerializable("argDelivery", this.argDelivery as Serializable)
        } else {
            throw UnsupportedOperationException(Delivery::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    @Suppress("CAST_NEVER_SUCCEEDS")
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): DeliveryDetailsFragmentArgs {
            // The bundle gets this class's loader so it can unmarshal the app's own Delivery
            // class.
            bundle.classLoader = DeliveryDetailsFragmentArgs::class.java.classLoader
            val __argDelivery : Delivery?
            if (bundle.containsKey("argDelivery")) {
                if (Parcelable::class.java.isAssignableFrom(Delivery::class.java) ||
                    Serializable::class.java.isAssignableFrom(Delivery::class.java)) {
                    __argDelivery = bundle.get("argDelivery") as Delivery?
                } else {
                    throw UnsupportedOperationException(Delivery::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                // A key that is present but maps to null is rejected, because argDelivery cannot
                // be null.
                if (__argDelivery == null) {
                    throw IllegalArgumentException("Argument \"argDelivery\" is marked as non-null " +
                            "but was passed a null value.")
                }
            } else {
                // The key has no fallback value, so a bundle without it fails here instead of
                // yielding args with no delivery.
                throw IllegalArgumentException("Required argument \"argDelivery\" is missing and " +
                        "does not have an android:defaultValue")
            }
            return DeliveryDetailsFragmentArgs(__argDelivery)
        }
    }
}
