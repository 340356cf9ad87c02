package nz.co.norronia.driver.android.tool

import android.content.Context
import android.os.Build
import android.os.VibrationEffect

class Vibrator {

    /**
     * Generates a vibration on the device. From Oreo onwards a one-shot
     * VibrationEffect with the default amplitude is used; older versions
     * fall back to the plain duration-based vibrate call.
     */
    internal fun vibrate(context: Context?, durationInMillis: Long) {
        // A null context or a missing service leaves vibrator null, so both branches below
        // silently do nothing.
        val vibrator = context?.getSystemService(Context.VIBRATOR_SERVICE) as? android.os.Vibrator
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator?.vibrate(VibrationEffect.createOneShot(durationInMillis, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            vibrator?.vibrate(durationInMillis)
        }
    }
}
