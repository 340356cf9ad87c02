/*
 * Carries the thank-you prompt in and out of a Bundle under ARG_PROMPT; fromBundle requires the
 * key but accepts a null value.
 */
package nz.co.norronia.driver.android

import android.os.Bundle
import androidx.navigation.NavArgs

data class ThankYouFragmentArgs(
    val argPrompt: String?
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString(ARG_PROMPT, this.argPrompt)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ThankYouFragmentArgs {
            bundle.classLoader = ThankYouFragmentArgs::class.java.classLoader
            val __argPrompt : String?
            if (bundle.containsKey(ARG_PROMPT)) {
                __argPrompt = bundle.getString(ARG_PROMPT)
            } else {
                // An empty bundle throws here, while a bundle holding the key mapped to null
                // yields args with a null prompt.
                throw IllegalArgumentException("Required argument \"$ARG_PROMPT\" is missing and does not have an android:defaultValue")
            }
            return ThankYouFragmentArgs(__argPrompt)
        }
    }
}
