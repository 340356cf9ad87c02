/*
 * Shows one nest, read from the default Realm by the id in the fragment arguments, and lets the
 * user start releasing it when its status is RESERVED. onCreate reads the id. onActivityCreated
 * gets the activity-owned NestReleaseViewModel and then calls showNest, which fills the views and
 * wires the release button. The Realm instance is opened when the fragment is built and closed in
 * onDestroy. A release click records the nest in the view model, then goes to the map or the scan
 * screen depending on how far the user is from the nest.
 */
package nz.co.norronia.driver.android

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.SavedStateViewModelFactory
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.realm.Realm
import java.text.DateFormat
import kotlinx.android.synthetic.main.fragment_nest.view.*
import nz.co.norronia.driver.android.nest.model.NEST_MAX_DISTANCE_IN_KM
import nz.co.norronia.driver.android.nest.model.Nest
import nz.co.norronia.driver.android.nest.model.NestStatus
import nz.co.norronia.driver.android.nest.viewmodel.NestReleaseViewModel
import nz.co.norronia.driver.android.tool.SilentUserLocationFinder

private const val ARG_NEST_ID = "argNestId"

class NestFragment : Fragment() {

    /**
     * Stays null if the fragment has no arguments, and the Realm query in showNest is then given
     * null as the id.
     */
    private var nestId: Int? = null
    private lateinit var nestReleaseViewModel: NestReleaseViewModel

    /**
     * Opened on the thread that builds the fragment and closed only in onDestroy. Every query in
     * showNest goes through this one instance.
     */
    private val realm = Realm.getDefaultInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bundle.getInt returns 0 when the key is absent from a non-null bundle.
        arguments?.let { nestId = it.getInt(ARG_NEST_ID) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_nest, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        activity?.run {
            // The activity is the owner, so fragments of the same activity that ask this way get
            // the same view model instance. This fragment is the saved-state owner passed to the
            // factory.
            nestReleaseViewModel = ViewModelProvider(this, SavedStateViewModelFactory(requireActivity().application, this@NestFragment)).get(
                NestReleaseViewModel::class.java)
        }

        // Must run after the view model is assigned, because the release click handler uses it.
        showNest()
    }

    override fun onResume() {
        super.onResume()
        // Tags later crash reports with this fragment's class name as the last screen shown.
        FirebaseCrashlytics.getInstance().setCustomKey("last_screen", javaClass.name)
    }

    private fun showNest() {
        // copyFromRealm gives a detached copy, so the fields read below do not depend on the live
        // Realm object.
        val nest: Nest? = realm.where(Nest::class.java).equalTo("id", nestId).findFirst()?.run {
            realm.copyFromRealm(this)
        }
        // When no nest has this id, the elvis branch shows an error and pops back off this screen.
        nest?.run {
            // load image
            Glide.with(view!!.nestPicture).load(photoUrl).diskCacheStrategy(DiskCacheStrategy.DATA).error(R.drawable.ic_broken_image_black_64dp).listener(object : RequestListener<Drawable> {
                // Returning false lets Glide still put the error drawable into the view.
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                    hideProgress()
                    return false
                }

                // Returning false lets Glide set the image itself; both callbacks only swap the
                // progress indicator for the picture.
                override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                    hideProgress()
                    return false
                }
            }).fitCenter().into(view!!.nestPicture)

            // address
            view!!.nestAddress.text = address

            // description
            view!!.nestDescription.text = description

            // capacity
            view!!.nestAvailableSpots.text = getString(R.string.nest_available_spots, currentCapacity().toString())

            // Set only when reservedUntil is non-null, formatted as a short local time.
            reservedUntil?.run {
                view!!.nestReservedUntil.text = getString(R.string.all_reserved_until, DateFormat.getTimeInstance(DateFormat.SHORT).format(this))
            }

            // Status is kept as a string and compared with the enum's name.
            if (NestStatus.RESERVED.name == status) {
                view!!.releaseButton.setOnClickListener {
                    // Validity is checked at click time, not when the button was wired.
                    if (nest.isValid) {
                        // The release is recorded before any navigation, on both the map and scan
                        // paths. Farther than NEST_MAX_DISTANCE_IN_KM leads to the map. Closer, or
                        // a failed location lookup, leads straight to the scan screen.
                        nestReleaseViewModel.startRelease(nest)

                        // check if here or jump straight to scan page
                        SilentUserLocationFinder().findLocationAndDistanceTo(context, LatLng(latitude, longitude),
                            { _, distanceInKm ->
                                if (distanceInKm > NEST_MAX_DISTANCE_IN_KM) {
                                    // guide to the nest
                                    findNavController().currentDestination?.run {
                                        // The destination check stops a late location callback
                                        // from navigating once the user has already left this
                                        // screen, where navigate would fail on an action not
                                        // defined there.
                                        if (id == R.id.nestFragment) {
                                            // guide people
                                            val action = NestFragmentDirections.actionNestFragmentToNestMapFragment(nestId ?: -1)
                                            // A null nestId is sent as -1.
                                            findNavController().navigate(action)
                                        }
                                    }
                                } else {
                                    // already arrived, let's go straight to scan
                                    navigateToRelease()
                                }
                            },
                            {
                                // if can't find the location of the user let's go straight to scan
                                navigateToRelease()
                            }
                        )
                    } else {
                        // A nest that is no longer valid gets the same error and back navigation
                        // as a missing one.
                        Snackbar.make(view!!.nestPicture, getString(R.string.nest_error_cannot_load), Snackbar.LENGTH_LONG).show()
                        findNavController().popBackStack()
                    }
                }
                // The button is shown only for reserved nests.
                view!!.releaseButton.visibility = View.VISIBLE
            } else {
                view!!.releaseButton.visibility = View.GONE
            }
        } ?: run {
            Snackbar.make(view!!.nestPicture, getString(R.string.nest_error_cannot_load), Snackbar.LENGTH_LONG).show()
            findNavController().popBackStack()
        }
    }

    /**
     * Opens the scan screen with the release title and argScanToRelease set to true. Like the map
     * path, it does nothing unless this fragment is still the current destination.
     */
    internal fun navigateToRelease() {
        findNavController().currentDestination?.run {
            if (id == R.id.nestFragment) {
                // scan page
                val action = NestFragmentDirections.actionNestFragmentToScanVehicleFragment(getString(R.string.release_scan_title), true)
                findNavController().navigate(action)
            }
        }
    }

    /**
     * Called from both Glide callbacks, so the picture view is revealed whether the image loaded
     * or the error drawable is shown.
     */
    private fun hideProgress() {
        view!!.photoProgress.visibility = View.GONE
        view!!.nestPicture.visibility = View.VISIBLE
    }

    override fun onDestroy() {
        // Closed before super.onDestroy. After this, the fragment's Realm must not be queried
        // again.
        realm.close()
        super.onDestroy()
    }
}
