/*
 * Carries one required phone-number string for a navigation destination and converts it to and
 * from a Bundle under the key "argPhoneNumber". toBundle and fromBundle must use the same key for
 * a round trip to restore the value.
 */
package nz.co.norronia.driver.android.login.fragments

import android.os.Bundle
import androidx.navigation.NavArgs
import kotlin.jvm.JvmStatic

data class VerificationCodeFragmentArgs(
        val argPhoneNumber: String
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("argPhoneNumber", this.argPhoneNumber)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): VerificationCodeFragmentArgs {
            bundle.classLoader = VerificationCodeFragmentArgs::class.java.classLoader
            // fromBundle throws IllegalArgumentException when the key is absent and also when it
            // maps to null, so any returned instance holds a non-null string.
            val __argPhoneNumber : String?
            if (bundle.containsKey("argPhoneNumber")) {
                __argPhoneNumber = bundle.getString("argPhoneNumber")
                if (__argPhoneNumber == null) {
                    throw IllegalArgumentException("Argument \"argPhoneNumber\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"argPhoneNumber\" is missing and does not have an android:defaultValue")
            }
            return VerificationCodeFragmentArgs(__argPhoneNumber)
        }
    }
}
