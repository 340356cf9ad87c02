/*
 * Moves the optional nextDestination string for the code-verified screen into and out of a Bundle
 * under the key "nextDestination".
 */
package nz.co.norronia.driver.android.login.fragments

import android.os.Bundle

import androidx.navigation.NavArgs

data class CodeVerifiedFragmentArgs(
    val nextDestination: String?
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("nextDestination", this.nextDestination)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): CodeVerifiedFragmentArgs {
            // The key must be present, but its value may be null. Args(null).toBundle() writes the
            // key with a null value and so reads back as Args(null), while a bundle without the
            // key throws IllegalArgumentException.
            bundle.classLoader = CodeVerifiedFragmentArgs::class.java.classLoader
            val __nextDestination : String?
            if (bundle.containsKey("nextDestination")) {
                __nextDestination = bundle.getString("nextDestination")
            } else {
                throw IllegalArgumentException("Required argument \"nextDestination\" is missing and does not have an android:defaultValue")
            }
            return CodeVerifiedFragmentArgs(__nextDestination)
        }
    }
}
