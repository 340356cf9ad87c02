/*
 * Captures a photo of the vehicle to end a ride, passes it to the release view model with the last
 * known location, then moves on to the end ride screen. onActivityCreated sets up the view model,
 * the back handling, an offline warning and a background location lookup. It then registers the
 * camera listener and wires the button to take a snapshot. The listener writes each picture to a
 * new file and hands it to releaseAndNavigateToReleasingScreen. currentLocation is shared state
 * that the lookup fills in later, so a release can still run without it.
 */
package nz.co.norronia.driver.android.ride

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.lifecycle.SavedStateViewModelFactory
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.FileCallback
import com.otaliastudios.cameraview.PictureResult
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import nz.co.norronia.driver.android.R
import nz.co.norronia.driver.android.nest.viewmodel.NestReleaseViewModel
import nz.co.norronia.driver.android.network.Connectivity
import nz.co.norronia.driver.android.tool.SilentUserLocationFinder

class EndRideWithPictureFragment : Fragment() {

  /**
   * The provider is keyed on the activity, so this instance is shared at activity scope; it is
   * assigned only in onActivityCreated, and any earlier access throws.
   */
  private lateinit var nestReleaseViewModel: NestReleaseViewModel
  /**
   * Stays null until the lookup succeeds; a release that happens before then, or after a failed
   * lookup, sends null.
   */
  private var currentLocation: LatLng? = null

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.fragment_end_ride_with_picture, container, false)
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)

    activity?.run {
      nestReleaseViewModel =
          ViewModelProvider(this, SavedStateViewModelFactory(this.application, this@EndRideWithPictureFragment)).get(
              NestReleaseViewModel::class.java)

      // Tied to viewLifecycleOwner so the callback is removed with the view; it closes the camera
      // before leaving the screen.
      onBackPressedDispatcher.addCallback(
          viewLifecycleOwner,
          object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
              view!!.findViewById<CameraView>(R.id.takePictureView)?.close()
              findNavController().popBackStack()
            }
          })

      // Only a warning here; taking a picture still works, and the same check is repeated before
      // releasing.
      if (!Connectivity.isDeviceConnected(requireContext())) {
        Snackbar.make(requireView(), R.string.all_error_internet_access, Snackbar.LENGTH_LONG)
            .show()
      }

      SilentUserLocationFinder().findLocation(
          this,
          onLocationFound = {
            currentLocation = it
          },
          onLocationNotFound = {
          })
    }

    setupCameraView()

    // The snapshot result comes back through the listener from setupCameraView, which must
    // therefore be registered first, as done above.
    view!!.findViewById<MaterialButton>(R.id.takePictureButton).setOnClickListener {
      view!!
          .findViewById<CameraView>(R.id.takePictureView)
          .takePictureSnapshot()
    }
  }

  override fun onResume() {
    super.onResume()
    FirebaseCrashlytics.getInstance().setCustomKey("last_screen", javaClass.name)
  }

  /**
   * If the device is offline, this only shows a message and releases nothing. If the file is null,
   * the bundled image is used. Otherwise the file is released.
   */
  internal fun releaseAndNavigateToReleasingScreen(nestPicture: File?) {
    if (!Connectivity.isDeviceConnected(requireContext())) {
      Snackbar.make(requireView(), R.string.all_error_internet_access, Snackbar.LENGTH_LONG)
          .show()
    } else if (nestPicture == null) {
      // No picture available: release with a bundled placeholder image instead
      Log.d("ux-release-end", "using a fake picture, navigating to ride rating screen")
      val drawable = resources.getDrawable(R.drawable.fake_pic, requireContext().resources.newTheme())
      // The bitmap takes the drawable's own intrinsic size, and the drawable is then drawn across
      // all of it.
      val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
      drawable.setBounds(0, 0, bitmap.width, bitmap.height)
      drawable.draw(Canvas(bitmap))
      ByteArrayOutputStream().use {
        // JPEG at quality 60 keeps the upload small.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 60, it)
        val byteArray = it.toByteArray()

        nestReleaseViewModel.release(requireContext(), byteArray, currentLocation)
        // Navigates only while this fragment is still the current destination, so a late or
        // repeated callback does not fire the action from another screen.
        if (findNavController().currentDestination?.id == R.id.endRideWithPictureFragment) {
          findNavController()
              .navigate(
                  EndRideWithPictureFragmentDirections.actionEndRideWithPictureFragmentToEndRideFragment())
        }
      }
    } else {
      Log.d("ux-release-end", "asking to end ride with picture, navigating to ride rating screen")
      nestReleaseViewModel.release(requireContext(), nestPicture, currentLocation)
      if (findNavController().currentDestination?.id == R.id.endRideWithPictureFragment) {
        findNavController()
            .navigate(
                EndRideWithPictureFragmentDirections.actionEndRideWithPictureFragmentToEndRideFragment())
      }
    }
  }

  private fun setupCameraView() {
    // Ties the camera's opening and closing to this fragment's lifecycle.
    view!!.findViewById<CameraView>(R.id.takePictureView).setLifecycleOwner(this)
    view!!
        .findViewById<CameraView>(R.id.takePictureView)
        .addCameraListener(
            object : CameraListener() {
              override fun onPictureTaken(result: PictureResult) {
                super.onPictureTaken(result)

                Log.d("ux-release-end", "took picture")
                val photoFile = createImageFile()
                // When no file can be made, the snackbar from createImageFile is the only outcome
                // and nothing is released.
                if (photoFile != null) {
                  // The callback's file may be null, and the release handles that case with the
                  // bundled image.
                  result.toFile(photoFile, FileCallback { releaseAndNavigateToReleasingScreen(it) })
                }
              }
            })
  }

  internal fun createImageFile(): File? {
    val outputFile: File? =
        try {
          // Names are unique only to the second, so two pictures in the same second get the same
          // file name.
          val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
          // A null directory, which means no external storage, becomes an IOException so the catch
          // below handles it; the File itself is not created on disk here.
          val storageDir = context!!.getExternalFilesDir("ride-end") ?: throw IOException("No external storage")
          File(storageDir, "vehicle_$timeStamp.jpg")
        } catch (e: IOException) {
          FirebaseCrashlytics.getInstance().log("releasing with a picture")
          FirebaseCrashlytics.getInstance().recordException(e)
          Log.e("EndRideWithPicFragment", "Could not create picture file")
          Snackbar.make(
                  requireView(),
                  getString(R.string.release_error_cannot_create_file),
                  Snackbar.LENGTH_LONG)
              .show()
          null
        }

    return outputFile
  }
}
