/*
 * Runs the release of scanned vehicles into one nest. startRelease sets the nest and clears the
 * code set, and addVehicleToRelease collects unique QR codes up to the nest's free capacity.
 * Either release overload then uploads those codes with a photo as one multipart request. The nest
 * and codes are kept in SavedStateHandle, and the LiveData fields mirror them for the UI. The
 * result arrives through onResourceFetching, which turns success into a count message and then
 * clears the codes. startRelease must come first: with no nest the capacity is 0, so every add is
 * refused.
 */
package nz.co.norronia.driver.android.nest.viewmodel

import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.google.android.gms.maps.model.LatLng
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.io.File
import nz.co.norronia.driver.android.nest.model.Nest
import nz.co.norronia.driver.android.nest.service.ReleaseNestService
import nz.co.norronia.driver.android.network.model.FetchedResource
import nz.co.norronia.driver.android.ride.model.QrCode
import nz.co.norronia.driver.android.tool.Callback
import nz.co.norronia.driver.android.tool.Event
import nz.co.norronia.driver.android.tool.NetworkViewModel
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class NestReleaseViewModel(private val state: SavedStateHandle) : NetworkViewModel<Unit>() {

    private val _currentNest = MutableLiveData<Nest>()
    val currentNest: LiveData<Nest> = _currentNest

    /**
     * Holds a list copy of the code set, emitted again after each add.
     */
    private val _currentQrCodes = MutableLiveData<List<String>>()
    val currentQrCodes: LiveData<List<String>> = _currentQrCodes

    private var nest
        get() = state.get<Nest>("nest")
        set(value) = state.set("nest", value)

    /**
     * When nothing is stored yet, the getter returns a fresh empty set that is not saved into the
     * state.
     */
    private var qrCodes
        get() = state.get<MutableSet<String>>("qrCodes") ?: mutableSetOf()
        set(value) = state.set("qrCodes", value)

    fun startRelease(nest: Nest) {
        this.nest = nest
        qrCodes = mutableSetOf()
        _currentNest.value = nest
    }

    /**
     * Returns false when the capacity is already used up or the code was already added. For
     * example, with a capacity of 3 and 3 codes held, a fourth code is refused before it is added.
     * A duplicate code still re-emits both LiveData values.
     */
    fun addVehicleToRelease(qrCode: QrCode): Boolean {
        //check if we haven't reached the max capacity
        if (qrCodes.size >= (nest?.currentCapacity() ?: 0)) return false
        //safe to add the vehicle if not already added
        val isAdded = qrCodes.add(qrCode.qrCode)

        // Writes the count only while the Realm object is valid, which keeps isFull in step with
        // the number of codes.
        if (nest?.isValid() == true) {
            nest?.currentVehicles = qrCodes.size
        }
        // Emits the same nest again so observers see the new vehicle count.
        _currentNest.value = nest

        _currentQrCodes.value = qrCodes.toList()
        return isAdded
    }

    fun canRelease(): Boolean {
        return qrCodes.isNotEmpty()
    }

    /**
     * With capacity 3 and 3 codes added, currentVehicles is 3, so this returns true.
     */
    fun isNestFull(): Boolean {
        return nest?.isValid() == true && nest?.isFull() == true
    }

    /**
     * The byte-array variant sends the photo as image/jpeg under the name fake_pic.jpg. The
     * request is built only when network.ifOnline runs the block.
     */
    fun release(context: Context, picture: ByteArray, userLocation: LatLng?) {
        network.ifOnline(context) {
            val message = "Releasing scooters $qrCodes to nest ${nest?.id}"
            FirebaseCrashlytics.getInstance().log(message)
            Log.d("bg-nest-release-vm", message)

            val filePart = MultipartBody.Part.createFormData(
                ReleaseNestService.PART_FILE, "fake_pic.jpg",
                RequestBody.create(MediaType.parse("image/jpeg"), picture)
            )
            // Each code becomes its own part under the same name, so the server receives the field
            // once per vehicle.
            val vehiclesParts = qrCodes.map {
                MultipartBody.Part.createFormData(
                    ReleaseNestService.PART_VEHICLES,
                    it
                )
            }
            // With no user location, both location parts are null and Retrofit leaves null parts
            // out of the request.
            val latPart = userLocation?.let {
                MultipartBody.Part.createFormData(
                    ReleaseNestService.PART_LATITUDE,
                    it.latitude.toString()
                )
            }
            val lngPart = userLocation?.let {
                MultipartBody.Part.createFormData(
                    ReleaseNestService.PART_LONGITUDE,
                    it.longitude.toString()
                )
            }

            api(ReleaseNestService::class.java).release(
                nest?.id.toString(),
                vehiclesParts,
                filePart,
                latPart,
                lngPart
            ).enqueue(Callback(this, 1))
        }
    }

    /**
     * Same request as the byte-array variant, but the photo keeps the file's own name and its
     * content comes from the file. The log line includes the file size.
     */
    fun release(context: Context, pictureFile: File, userLocation: LatLng?) {
        network.ifOnline(context) {
            val message = "Releasing scooters $qrCodes to nest ${nest?.id} with a picture of size ${pictureFile.length()}"
            FirebaseCrashlytics.getInstance().log(message)
            Log.d("bg-nest-release-vm", message)

            val filePart = MultipartBody.Part.createFormData(
                ReleaseNestService.PART_FILE, pictureFile.name,
                RequestBody.create(MediaType.parse("image/jpeg"), pictureFile)
            )
            val vehiclesParts = qrCodes.map {
                MultipartBody.Part.createFormData(
                    ReleaseNestService.PART_VEHICLES,
                    it
                )
            }
            val latPart = userLocation?.let {
                MultipartBody.Part.createFormData(
                    ReleaseNestService.PART_LATITUDE,
                    it.latitude.toString()
                )
            }
            val lngPart = userLocation?.let {
                MultipartBody.Part.createFormData(
                    ReleaseNestService.PART_LONGITUDE,
                    it.longitude.toString()
                )
            }

            api(ReleaseNestService::class.java).release(
                nest?.id.toString(),
                vehiclesParts,
                filePart,
                latPart,
                lngPart
            ).enqueue(Callback(this, 1))
        }
    }

    /**
     * Clears only the codes; the nest stays set until startRelease is called again.
     */
    private fun endRelease() {
        qrCodes = mutableSetOf()
    }

    /**
     * The release returns Unit, so there is nothing to handle here; the outcome is handled in
     * onResourceFetching.
     */
    override fun onFetchedResource(resource: Event<Unit>, resourceIdentifier: String?) {}

    override fun onResourceFetching(resource: Event<FetchedResource>, resourceIdentifier: String?) {
        when (resource.peekContent()) {
            FetchedResource.FETCHED_AND_STORED_RESOURCE -> {

                // A count of 0 or 1 uses the singular, so 2 gives "2 scooters!" and 1 gives "1
                // scooter!".
                var msg = "You released ${qrCodes.size} scooters!"
                if (qrCodes.size <= 1) {
                    msg = "You released ${qrCodes.size} scooter!"
                }
                super.onResourceFetching(Event(FetchedResource.FETCHED_AND_STORED_RESOURCE.withCode(msg)), resourceIdentifier)
                // Must run after the message is built: clearing first would always report 0
                // scooters.
                endRelease()

            }
            else -> super.onResourceFetching(resource, resourceIdentifier)
        }
    }
}
