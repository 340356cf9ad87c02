/*
 * Carries the one required navigation argument, the bounty id, and converts it to and from a
 * Bundle under the key "argBountyId", the same key BountyFragment reads through ARG_BOUNTY_ID.
 */
package nz.co.norronia.driver.android

import android.os.Bundle

import androidx.navigation.NavArgs

data class BountyFragmentArgs(val argBountyId: Int) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putInt("argBountyId", this.argBountyId)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): BountyFragmentArgs {
            bundle.classLoader = BountyFragmentArgs::class.java.classLoader
            val __argBountyId : Int
            // A missing key throws instead of defaulting, because the argument declares no default
            // value.
            if (bundle.containsKey("argBountyId")) {
                __argBountyId = bundle.getInt("argBountyId")
            } else {
                throw IllegalArgumentException("Required argument \"argBountyId\" is missing and does not have an android:defaultValue")
            }
            return BountyFragmentArgs(__argBountyId)
        }
    }
}
