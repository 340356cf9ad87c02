/*
 * Adapts a plain lambda to a LiveData Observer, passing every value, null included, straight
 * through.
 */
package nz.co.norronia.driver.android.map

import androidx.lifecycle.Observer

class MapFragmentSamObserver(private val function: (state: Any?) -> Unit) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        function.invoke(value)
    }
}
