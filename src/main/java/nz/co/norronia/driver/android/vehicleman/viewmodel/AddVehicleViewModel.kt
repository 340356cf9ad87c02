/*
 * Sends a scanned QR code string, wrapped in QrCode, to the add-vehicle endpoint from inside
 * network.ifOnline, and handles the answer in the onFetchedResource override from
 * NetworkViewModel. A vehicle that is received is published to observers of vehicle as a new Event
 * and written to Realm, where it replaces every stored VehicleStatus. If the event yields no
 * content, nothing is published, stored or logged.
 */
package nz.co.norronia.driver.android.vehicleman.viewmodel

import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import io.realm.Realm
import kotlin.io.use
import nz.co.norronia.driver.android.ride.model.QrCode
import nz.co.norronia.driver.android.tool.Callback
import nz.co.norronia.driver.android.tool.Event
import nz.co.norronia.driver.android.tool.NetworkViewModel
import nz.co.norronia.driver.android.vehicleman.model.VehicleStatus
import nz.co.norronia.driver.android.vehicleman.service.AddVehicleService

class AddVehicleViewModel : NetworkViewModel<VehicleStatus>() {

    /**
     * Kept private so only this class sets values; callers observe it through vehicle as read-only
     * LiveData.
     */
    private val vehicleData = MutableLiveData<Event<VehicleStatus>>()
    val vehicle: LiveData<Event<VehicleStatus>>
        get() = vehicleData


    fun addVehicle(context: Context, qrCode: String) {
        network.ifOnline(context) {
            api(AddVehicleService::class.java)
                .addVehicle(QrCode(qrCode))
                .enqueue(Callback(this))
        }
    }


    override fun onFetchedResource(event: Event<VehicleStatus>, resourceIdentifier: String?) {
        // A null result skips publishing, storing and logging entirely.
        val newVehicle = event.contentIfNotHandled
        if (newVehicle != null) {
            // The vehicle is wrapped in a new Event instead of reusing event, whose content was
            // read just above; setting value, unlike postValue, must happen on the main thread.
            vehicleData.value = Event(newVehicle)
            persistVehicle(newVehicle)
            Log.d("bg-vehicle-vm", "added vehicle ${newVehicle.registration}")
        }
    }


    // Replaces any stored vehicle with the newly added one
    private fun persistVehicle(newVehicle: VehicleStatus) {
        // use closes this Realm instance when the block returns, while executeTransactionAsync
        // queues the transaction to run later off the calling thread.
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransactionAsync(object : Realm.Transaction {
                override fun execute(transactionRealm: Realm) {
                    // Deleting every VehicleStatus first and copying afterwards leaves newVehicle
                    // as the only stored VehicleStatus; swapping the two steps would delete the
                    // vehicle just inserted.
                    transactionRealm.delete(VehicleStatus::class.java)
                    transactionRealm.copyToRealmOrUpdate(newVehicle)
                }
            })
        }
    }
}
