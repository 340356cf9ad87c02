package nz.co.norronia.driver.android.login.fragments

import androidx.lifecycle.Observer

// Adapts a Kotlin function to a LiveData Observer.
class VerificationCodeFragmentObserver(private val function: (Any?) -> Any?) : Observer<Any> {
    /**
     * Null values are passed through; the function's result is discarded.
     */
    override fun onChanged(t: Any?) {
        function(t)
    }
}
