/*
 * Wraps a lambda as an Observer that passes each value, nulls included, to it.
 */
package nz.co.norronia.driver.android.vehicleman

import androidx.lifecycle.Observer

class UnlockVehicleObserver(private val function: (Any?) -> Any) : Observer<Any?> {
    override fun onChanged(t: Any?) {
        function(t)
    }
}
