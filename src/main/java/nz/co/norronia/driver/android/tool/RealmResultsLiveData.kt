/*
 * Exposes Realm query results as LiveData. While the LiveData has an active observer, a Realm
 * change listener pushes each updated result set into value, and the listener is detached when it
 * goes inactive. refreshResults pushes the current results on demand without waiting for a change,
 * and asLiveData builds the wrapper from any RealmResults.
 */
package nz.co.norronia.driver.android.tool

import android.util.Log
import androidx.lifecycle.LiveData
import io.realm.RealmChangeListener
import io.realm.RealmModel
import io.realm.RealmResults

class RealmResultsLiveData<T: RealmModel>(private val results: RealmResults<T>) : LiveData<RealmResults<T>>() {

    override fun onActive() {
        super.onActive()

        // The listener is only attached to results that are still valid, so results from a closed
        // Realm are skipped.
        if(results.isValid) {
            Log.d("bg-realm", "adding change listener of type ${results.firstOrNull()?.javaClass?.name}, results are valid : ${results.isValid} and of size ${results.size}")
            results.addChangeListener(listener)
        }
    }

    override fun onInactive() {
        super.onInactive()

        Log.d("bg-realm", "removing change listener of type ${results.firstOrNull()?.javaClass?.name}, results are valid : ${results.isValid} and of size ${results.size}")
        if(results.isValid) {
            results.removeChangeListener(listener)
        }
    }

    fun refreshResults() {
        if(results.isValid) {
            value = results
        }
    }

    /**
     * This property is initialised at construction, before any lifecycle callback runs, and the
     * same instance must be passed to add and remove for the detach to match.
     */
    private val listener = RealmChangeListener<RealmResults<T>> {
        Log.d("bg-realm", "results are valid : ${it.isValid} of type ${it.firstOrNull()?.javaClass?.name}")
        value = it
    }

}

fun <T : RealmModel> RealmResults<T>.asLiveData() = RealmResultsLiveData(this)
