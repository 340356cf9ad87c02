/*
 * Holds the title and scan-to-release flag passed to the scanning screen, and moves them to and
 * from a Bundle under the keys "argTitle" and "argScanToRelease". toBundle writes both values.
 * fromBundle reads them back and throws IllegalArgumentException if either key is missing or the
 * title is null, so a bundle must hold both keys before it is passed in.
 */
package nz.co.norronia.driver.android.vehicleman

import android.os.Bundle

import androidx.navigation.NavArgs

data class ScanVehicleFragmentArgs(
    val argTitle: String,
    val argScanToRelease: Boolean
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("argTitle", this.argTitle)
        result.putBoolean("argScanToRelease", this.argScanToRelease)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ScanVehicleFragmentArgs {
            // The class loader is set before anything is read, so the bundle unpacks its contents
            // with this class's loader.
            bundle.classLoader = ScanVehicleFragmentArgs::class.java.classLoader
            val __argTitle : String?
            if (bundle.containsKey("argTitle")) {
                __argTitle = bundle.getString("argTitle")
                if (__argTitle == null) {
                    throw IllegalArgumentException("Argument \"argTitle\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"argTitle\" is missing and does not have an android:defaultValue")
            }
            if (bundle.containsKey("argScanToRelease")) {
                val __argScanToRelease : Boolean
                // Both checks pass only when the key is present, so the boolean's default of false
                // applies only when the key is present but holds no boolean.
                __argScanToRelease = bundle.getBoolean("argScanToRelease")
                return ScanVehicleFragmentArgs(__argTitle, __argScanToRelease)
            } else {
                throw IllegalArgumentException("Required argument \"argScanToRelease\" is missing and does not have an android:defaultValue")
            }
        }
    }
}
