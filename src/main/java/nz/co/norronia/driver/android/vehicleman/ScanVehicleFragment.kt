/*
 * Lets the user pick a vehicle by scanning its QR code with the camera or by typing its number,
 * then either starts a ride with it or adds it to a nest release list. Camera frames go through
 * frameProcessor to the QR detector, and matching URLs reach browseQrCodesForMatch. Typed numbers
 * are checked against VEHICLE_CODE_PATTERN and padded by removeDashAndAddLeadingZeros. Both paths
 * end in scannedOrTypedQrCode, which branches on scanToRelease. The unlockingVehicle flag is the
 * state shared by these paths: it keeps a second code from being handled while one is in progress,
 * and it is cleared after each code and in onResume.
 */
package nz.co.norronia.driver.android.vehicleman

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.SavedStateViewModelFactory
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.ml.vision.FirebaseVision
import com.google.firebase.ml.vision.barcode.FirebaseVisionBarcode
import com.google.firebase.ml.vision.barcode.FirebaseVisionBarcodeDetector
import com.google.firebase.ml.vision.barcode.FirebaseVisionBarcodeDetectorOptions
import com.google.firebase.ml.vision.common.FirebaseVisionImage
import com.google.firebase.ml.vision.common.FirebaseVisionImageMetadata
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.controls.Flash
import com.otaliastudios.cameraview.frame.FrameProcessor
import com.otaliastudios.cameraview.gesture.Gesture
import com.otaliastudios.cameraview.gesture.GestureAction
import java.util.concurrent.atomic.AtomicBoolean
import nz.co.norronia.driver.android.R
import nz.co.norronia.driver.android.analytics.Analytics
import nz.co.norronia.driver.android.analytics.AnalyticsEvent
import nz.co.norronia.driver.android.nest.model.Nest
import nz.co.norronia.driver.android.nest.viewmodel.NestReleaseViewModel
import nz.co.norronia.driver.android.network.Connectivity
import nz.co.norronia.driver.android.ride.model.QrCode
import nz.co.norronia.driver.android.tool.LogCameraListener
import nz.co.norronia.driver.android.tool.SharedPrefManager
import nz.co.norronia.driver.android.tool.Vibrator

class ScanVehicleFragment : Fragment() {

    /**
     * Built on first use from a frame, and limited to QR codes, so other barcode formats in view
     * are never reported.
     */
    private val detector: FirebaseVisionBarcodeDetector by lazy {
        val options = FirebaseVisionBarcodeDetectorOptions.Builder()
            .setBarcodeFormats(
                FirebaseVisionBarcode.FORMAT_QR_CODE
            )
            .build()
        FirebaseVision.getInstance().getVisionBarcodeDetector(options)
    }

    /**
     * Set to true when a URL barcode starts being handled and back to false on rejection, at the
     * end of scannedOrTypedQrCode and in onResume. It is a gate against overlapping handling, not
     * a one-shot lock.
     */
    private val unlockingVehicle = AtomicBoolean(false)

    /**
     * Read once in onCreate and false when no arguments are passed. It selects between the
     * release-list flow and the start-ride flow everywhere below.
     */
    private var scanToRelease: Boolean = false
    /**
     * Stays null outside release mode, so its safe calls yield null there, and the == true checks
     * treat that as false.
     */
    private var nestReleaseViewModel: NestReleaseViewModel? = null
    /**
     * Assigned in onActivityCreated; every handler that logs an event relies on that having run.
     */
    private lateinit var analytics: Analytics

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { b ->
            scanToRelease = b.getBoolean("argScanToRelease")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_scan_vehicle, container, false)
    }

    /**
     * Wires listeners, labels the next button for the mode, hooks the release view model and
     * finally picks scan or type mode through the permission check.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        requireView().findViewById<ImageButton>(R.id.typeSwitch).setOnClickListener {
            switchToTypeQRCode()
        }
        requireView().findViewById<ImageButton>(R.id.scanSwitch).setOnClickListener {
            checkCameraPermission()
        }
        requireView().findViewById<ImageButton>(R.id.torchSwitch).setOnClickListener {
            switchTorch()
        }
        requireView().findViewById<MaterialButton>(R.id.nextButton).setOnClickListener {
            onNextButtonClick()
        }

        // In release mode the button only adds a vehicle and the user goes on scanning; otherwise
        // it commits to unlocking one vehicle.
        if (scanToRelease) {
            requireView().findViewById<MaterialButton>(R.id.nextButton).setText(R.string.all_action_next)
        } else {
            requireView().findViewById<MaterialButton>(R.id.nextButton).setText(R.string.unlock_vehicle_action)
        }
        requireView().findViewById<Button>(R.id.doneButton).setOnClickListener {
            onReleaseButtonClick()
        }
        setEnterKeyAsNextButton()

        // The view model is scoped to the activity, so the release list survives navigation to
        // other screens of that activity. Observing with viewLifecycleOwner stops updates once
        // this view is destroyed.
        if (scanToRelease && activity != null) {
            nestReleaseViewModel = ViewModelProvider(
                requireActivity(),
                SavedStateViewModelFactory(
                    requireActivity().application,
                    this
                )
            ).get(NestReleaseViewModel::class.java)
            nestReleaseViewModel?.currentNest?.observe(viewLifecycleOwner) {
                onCurrentNest(it)
            }
        }

        // Either switches to scanning at once or requests the permission, whose answer arrives in
        // onRequestPermissionsResult.
        checkCameraPermission()
        if (context != null) {
            analytics = Analytics(requireContext())
            if (!Connectivity.isDeviceConnected(requireContext())) {
                Snackbar.make(requireView(), R.string.all_error_internet_access, Snackbar.LENGTH_LONG).show()
            }
        }

        // Hides the keyboard whenever the number field loses focus.
        requireView().findViewById<TextInputEditText>(R.id.typeNumberInput).setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                closeSoftKeyboard()
            }
        }
    }

    /**
     * One shared instance, so removeCameraListener in onStop removes exactly what onStart added.
     */
    private val logCameraListener = LogCameraListener(ScanVehicleFragment::class.java.name)

    override fun onStart() {
        super.onStart()
        requireView().findViewById<CameraView>(R.id.scanCode).addCameraListener(
            logCameraListener
        )
    }

    override fun onStop() {
        super.onStop()
        requireView().findViewById<CameraView>(R.id.scanCode).removeCameraListener(logCameraListener)
    }

    override fun onResume() {
        super.onResume()
        // Reopens the gate when the user comes back to this screen, for example after a navigation
        // that left the flag set.
        unlockingVehicle.set(false)
        // Restores the torch if it was left on, reading the value switchTorch saved.
        activity?.let { act ->
            SharedPrefManager().get(act) { prefs ->
                if (prefs.getBoolean(PREF_TORCH_ON, false)) {
                    requireView().findViewById<CameraView>(R.id.scanCode).flash = Flash.TORCH
                    requireView().findViewById<ImageButton>(R.id.torchSwitch).setImageResource(R.drawable.ic_flashlight_off_black_24dp)
                }
            }
        }
        FirebaseCrashlytics.getInstance().setCustomKey("last_screen", javaClass.name)
    }

    /**
     * A full nest jumps straight to the release screen. A partly filled nest shows its counts, for
     * example "3" and "10", plus the done button. A null nest hides both.
     */
    private fun onCurrentNest(nest: Nest?) {
        if (nest != null && nest.isFull()) {
            closeSoftKeyboard()
            navigateToReleaseNestWithPicture()
        } else if (nest != null) {
            requireView().findViewById<TextView>(R.id.remainingVehiclesView).text = getString(
                R.string.release_remaining_vehicles,
                nest.currentVehicles.toString(),
                nest.currentCapacity().toString()
            )
            requireView().findViewById<TextView>(R.id.remainingVehiclesView).visibility = View.VISIBLE
            requireView().findViewById<Button>(R.id.doneButton).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.remainingVehiclesView).visibility = View.GONE
            requireView().findViewById<Button>(R.id.doneButton).visibility = View.GONE
        }
    }

    /**
     * With the permission already granted it goes straight to scan mode; otherwise the dialog
     * result decides the mode later.
     */
    private fun checkCameraPermission() {
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            Log.d("ux-permission-camera", "Requesting camera permission")
            requestPermissions(arrayOf(Manifest.permission.CAMERA), CAMERA_PERMISSION_REQUEST_CODE)
        } else {
            Log.d("ux-permission-camera", "Camera permission already granted")
            switchToScanQRCode()
        }
    }

    /**
     * Type mode shows the input, the scan switch and the next button, and hides the camera and
     * torch controls. The field gets focus and the keyboard opens.
     */
    private fun switchToTypeQRCode() {
        requireView().findViewById<TextInputLayout>(R.id.typeCode).visibility = View.VISIBLE
        requireView().findViewById<ImageButton>(R.id.scanSwitch).visibility = View.VISIBLE
        requireView().findViewById<MaterialButton>(R.id.nextButton).visibility = View.VISIBLE
        requireView().findViewById<CameraView>(R.id.scanCode).visibility = View.GONE
        requireView().findViewById<ImageButton>(R.id.typeSwitch).visibility = View.GONE
        requireView().findViewById<ImageButton>(R.id.torchSwitch).visibility = View.GONE
        requireView().findViewById<TextInputLayout>(R.id.typeCode).requestFocus()
        showSoftKeyboard()
        requireView().findViewById<TextView>(R.id.inputPrompt).setText(R.string.ride_type_prompt)
    }

    /**
     * Binding the camera to this fragment's lifecycle makes it open and close with the fragment,
     * and frames start flowing to frameProcessor. A tap triggers autofocus, and the 150 ms reset
     * delay is applied only where autofocus is supported.
     */
    private fun switchToScanQRCode() {
        requireView().findViewById<CameraView>(R.id.scanCode).setLifecycleOwner(this)
        requireView().findViewById<CameraView>(R.id.scanCode).addFrameProcessor(frameProcessor)
        requireView().findViewById<CameraView>(R.id.scanCode).mapGesture(Gesture.TAP, GestureAction.AUTO_FOCUS)
        if (requireView().findViewById<CameraView>(R.id.scanCode).cameraOptions?.isAutoFocusSupported == true) {
            requireView().findViewById<CameraView>(R.id.scanCode).autoFocusResetDelay = 150
        }
        requireView().findViewById<TextInputLayout>(R.id.typeCode).visibility = View.GONE
        requireView().findViewById<ImageButton>(R.id.scanSwitch).visibility = View.GONE
        requireView().findViewById<MaterialButton>(R.id.nextButton).visibility = View.GONE
        requireView().findViewById<CameraView>(R.id.scanCode).visibility = View.VISIBLE
        requireView().findViewById<ImageButton>(R.id.typeSwitch).visibility = View.VISIBLE
        requireView().findViewById<ImageButton>(R.id.torchSwitch).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.inputPrompt).setText(R.string.ride_scan_prompt)
    }

    /**
     * Toggles between AUTO and TORCH. Any flash value other than AUTO is treated as on and turned
     * back to AUTO. The choice is saved under PREF_TORCH_ON for onResume.
     */
    private fun switchTorch() {
        if (Flash.AUTO == requireView().findViewById<CameraView>(R.id.scanCode).flash) {
            Log.d(TAG, "turning flash on")
            requireView().findViewById<CameraView>(R.id.scanCode).flash = Flash.TORCH
            requireView().findViewById<ImageButton>(R.id.torchSwitch).setImageResource(R.drawable.ic_flashlight_off_black_24dp)
            activity?.let { act ->
                SharedPrefManager().update(act) { prefs ->
                    prefs.putBoolean(PREF_TORCH_ON, true)
                }
            }
        } else {
            Log.d(TAG, "turning flash off")
            requireView().findViewById<CameraView>(R.id.scanCode).flash = Flash.AUTO
            requireView().findViewById<ImageButton>(R.id.torchSwitch).setImageResource(R.drawable.ic_flashlight_black_24dp)
            activity?.let { act ->
                SharedPrefManager().update(act) { prefs ->
                    prefs.putBoolean(PREF_TORCH_ON, false)
                }
            }
        }
    }

    /**
     * Frames without a size are skipped, because the detector metadata needs width and height.
     * Detection runs asynchronously, and its results go to browseQrCodesForMatch. Failures are
     * only logged and reported, so scanning continues with the next frame.
     */
    private val frameProcessor = FrameProcessor { frame ->
        frame?.let { f ->
            if (null == f.size) {
                return@FrameProcessor
            }
            val metadata = FirebaseVisionImageMetadata.Builder()
                .setWidth(f.size!!.width)
                .setHeight(f.size!!.height)
                .setFormat(f.format)
                .build()

            // A copy, as the camera reuses the frame's buffer while detection runs.
            val image = FirebaseVisionImage.fromByteArray(f.data.copyOf(), metadata)

            detector.detectInImage(image)
                .addOnSuccessListener { barcodes -> browseQrCodesForMatch(barcodes) }
                .addOnFailureListener { e ->
                    Log.e("ux-scan", "Scanning QR code failed with exception : $e")
                    // Failures are recorded with Crashlytics and do not touch unlockingVehicle.
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
        }
    }

    internal fun browseQrCodesForMatch(barcodes: List<FirebaseVisionBarcode>) {
        barcodes.forEach { barcode ->
            Log.d(TAG, "scanning something")
            // The flag is set before the checks, so every early exit below must clear it again or
            // scanning stops for good.
            if (FirebaseVisionBarcode.TYPE_URL == barcode.valueType && !unlockingVehicle.get()) {
                unlockingVehicle.set(true)
                if (barcode.rawValue == null ||
                    !Regex(URL_VEHICLE_CODE_PATTERN).matches(barcode.rawValue!!)
                ) {
                    // not our qr code, but we have to reset
                    unlockingVehicle.set(false)
                    return@forEach
                }
                Log.d(TAG, "scanned ${barcode.rawValue}")

                val match = Regex(URL_VEHICLE_CODE_PATTERN).find(barcode.rawValue!!)
                val qrCode = match?.groupValues?.get(1)

                if (qrCode.isNullOrBlank()) {
                    // didn't find the code, reset
                    unlockingVehicle.set(false)
                    return@forEach
                }

                // Logged only for scanned codes; typed codes log PARTNER_TYPE_QR instead.
                analytics.logEvent(AnalyticsEvent.PARTNER_SCAN_QR)

                scannedOrTypedQrCode(qrCode)
            }
        }
    }

    /**
     * A valid typed number is added first. Otherwise the done button finishes the release if the
     * view model allows it, and else a snackbar explains the invalid code.
     */
    private fun onReleaseButtonClick() {
        val qrRegex = Regex(VEHICLE_CODE_PATTERN)

        if (qrRegex.matches(requireView().findViewById<TextInputLayout>(R.id.typeCode).editText?.text.toString())) { // manually typed in the code
            analytics.logEvent(AnalyticsEvent.PARTNER_TYPE_QR)
            scannedOrTypedQrCode(
                removeDashAndAddLeadingZeros(
                    requireView().findViewById<TextInputEditText>(R.id.typeNumberInput).text.toString()
                )
            )
        } else if (nestReleaseViewModel?.canRelease() == true) {
            closeSoftKeyboard()
            navigateToReleaseNestWithPicture()
        } else {
            Snackbar.make(
                requireView(),
                getString(R.string.release_error_invalid_qr_code),
                Snackbar.LENGTH_LONG
            ).show()
        }
    }

    /**
     * Accepts the typed text only if it matches VEHICLE_CODE_PATTERN; otherwise it shows an error
     * on the field and changes nothing.
     */
    private fun onNextButtonClick() {
        val qrRegex = Regex(VEHICLE_CODE_PATTERN)

        if (qrRegex.matches(requireView().findViewById<TextInputLayout>(R.id.typeCode).editText?.text.toString())) { // manually typed in the code
            analytics.logEvent(AnalyticsEvent.PARTNER_TYPE_QR)
            scannedOrTypedQrCode(
                removeDashAndAddLeadingZeros(
                    requireView().findViewById<TextInputEditText>(R.id.typeNumberInput).text.toString()
                )
            )
        } else { // invalid data
            requireView().findViewById<TextInputLayout>(R.id.typeCode).error = getString(R.string.ride_error_invalid_vehicle_number)
        }
    }

    /**
     * Strips dashes and left-pads with zeros to six characters. For example, "123-456" becomes
     * "123456" and "42" becomes "000042". Input already six or more characters long is returned
     * unpadded.
     */
    private fun removeDashAndAddLeadingZeros(qrCode: String): String {
        var qrCodeWithoutDash = qrCode.replace("-", "")
        while (qrCodeWithoutDash.length < 6) {
            qrCodeWithoutDash = "0$qrCodeWithoutDash"
        }
        return qrCodeWithoutDash
    }

    /**
     * In release mode the code is added to the view model. A successful add vibrates for 120 ms
     * and flashes the vehicleAdded label for 500 ms. The field is then cleared whether or not the
     * add succeeded. In ride mode the keyboard closes and the app navigates away. Either way the
     * gate reopens at the end.
     */
    private fun scannedOrTypedQrCode(qrCode: String) {
        if (scanToRelease) {
            if (nestReleaseViewModel?.addVehicleToRelease(QrCode(qrCode)) == true) {
                Vibrator().vibrate(context, 120)
                view?.findViewById<TextView>(R.id.vehicleAdded)?.let { vat ->
                    vat.visibility = View.VISIBLE
                }
                // The view may be gone after 500 ms, hence the safe call.
                Handler().postDelayed({
                    view?.findViewById<TextView>(R.id.vehicleAdded)?.let {tv ->
                        tv.visibility = View.GONE
                    }
                }, 500)
            }
            // A scan detected before leaving the screen can arrive after its view is gone.
            view?.findViewById<TextInputLayout>(R.id.typeCode)?.let { vt ->
                vt.editText?.text?.clear()
                vt.error = null
            }
        } else {
            closeSoftKeyboard()

            navigateToCatchVehicle(qrCode)
        }

        unlockingVehicle.set(false)
    }

    /**
     * Returns early when the fragment is detached. Navigation happens only while this fragment is
     * the current destination, so a second code arriving after navigation has started does not
     * call the action from another destination.
     */
    private fun navigateToCatchVehicle(qrCode: String) {
        Log.d(TAG, "QR code is `$qrCode`, navigating to catch vehicle screen")

        if (!isAdded) {
            return
        }
        findNavController().currentDestination?.also { dest ->
            if (R.id.scanVehicleFragment != dest.id) {
                return@also
            }
            findNavController().navigate(
                ScanVehicleFragmentDirections
                    .actionScanVehicleFragmentToStartRideFragment(qrCode)
            )
        }
    }

    /**
     * Closes the camera before leaving, then navigates only from this destination, like
     * navigateToCatchVehicle.
     */
    private fun navigateToReleaseNestWithPicture() {
        requireView().findViewById<CameraView>(R.id.scanCode).close()
        Log.d(TAG, "Navigating to release nest screen")
        findNavController().currentDestination?.also { dest ->
            if (dest.id != R.id.scanVehicleFragment) {
                return@also
            }
            findNavController().navigate(
                ScanVehicleFragmentDirections.actionScanVehicleFragmentToVehiclesToReleaseFragment()
            )
        }
    }

    /**
     * Both the done action and IME_NULL, which a hardware enter key sends, run the same validation
     * as the next button.
     */
    private fun setEnterKeyAsNextButton() {
        requireView().findViewById<TextInputLayout>(R.id.typeCode).editText?.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
                onNextButtonClick()
                true
            } else {
                false
            }
        }
    }

    private fun showSoftKeyboard() {
        // Both keyboard helpers do nothing when there is no context or no input method service.
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.showSoftInput(requireView().findViewById<TextInputEditText>(R.id.typeNumberInput), 0)
    }

    private fun closeSoftKeyboard() {
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.hideSoftInputFromWindow(view?.windowToken, 0)
    }

    /**
     * A denial falls back to type mode and a grant starts scanning. An empty result, which comes
     * from a cancelled request, or any other request code leaves the mode unchanged.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (CAMERA_PERMISSION_REQUEST_CODE == requestCode &&
            grantResults.isNotEmpty() &&
            // permission denied
            PackageManager.PERMISSION_DENIED == grantResults[0]) {
            analytics.logEvent(AnalyticsEvent.CAMERA_PERMISSION_DENIED)
            switchToTypeQRCode()
        } else if (CAMERA_PERMISSION_REQUEST_CODE == requestCode &&
            // permission granted
            grantResults.isNotEmpty() &&
            grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            analytics.logEvent(AnalyticsEvent.CAMERA_PERMISSION_ACCEPTED)
            switchToScanQRCode()
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    companion object {
        private const val TAG = "ux-vehicle-scan"
        /**
         * Links the permission request to its answer in onRequestPermissionsResult.
         */
        private const val CAMERA_PERMISSION_REQUEST_CODE = 108
        /**
         * Accepts three digits, a dash and three digits, as in "123-456", or two to six plain
         * digits, as in "42". After padding, both forms become six digits.
         */
        private const val VEHICLE_CODE_PATTERN = "^\\d{3}-\\d{3}\$|^\\d{2,6}\$"
        /**
         * Group 1 captures exactly the six digits that follow the path.
         */
        private const val URL_VEHICLE_CODE_PATTERN = "https://ride.vehicles.example/s/(\\d{6})"
        private const val PREF_TORCH_ON = "torch_on"
    }

}
