/*
 * Shows one bounty from the default Realm, chosen by the id in the fragment arguments, together
 * with its latest parking photo. onCreate reads the id. onActivityCreated gets the activity-scoped
 * ParkingPhotoViewModel, subscribes to its photo and fetch-result events, and then calls
 * showBounty. showBounty fills the views and asks the view model for the last photo, whose outcome
 * later reaches onParkingPhoto or onFetchingPhoto. A missing bounty shows a snackbar and leaves
 * the screen. Fetch failures show a broken-image placeholder, and a logged-out user is sent to
 * LoginActivity in a cleared task.
 */
package nz.co.norronia.driver.android

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.crashlytics.FirebaseCrashlytics

import io.realm.Realm

import java.text.DateFormat
import java.text.NumberFormat

import kotlinx.android.synthetic.main.fragment_bounty.view.*

import nz.co.norronia.driver.android.login.LoginActivity
import nz.co.norronia.driver.android.map.model.Bounty
import nz.co.norronia.driver.android.map.model.BountyModel
import nz.co.norronia.driver.android.network.model.FetchedResource
import nz.co.norronia.driver.android.ride.PriceFormatter
import nz.co.norronia.driver.android.tool.Event
import nz.co.norronia.driver.android.vehicle.ParkingPhoto
import nz.co.norronia.driver.android.vehicle.TimeFormatter
import nz.co.norronia.driver.android.vehicle.viewmodel.ParkingPhotoViewModel

class BountyFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_bounty, container, false)

    /**
     * Opened when the fragment is constructed and closed in onDestroy, so this fragment owns the
     * instance for its whole life.
     */
    private val realm = Realm.getDefaultInstance()
    /**
     * Stays null when the fragment has no arguments; if a bundle exists but lacks the key, getInt
     * yields 0.
     */
    private var bountyId: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            bountyId = it.getInt(ARG_BOUNTY_ID)
        }
    }

    override fun onDestroy() {
        realm.close()
        super.onDestroy()
    }

    private lateinit var parkingPhotoViewModel: ParkingPhotoViewModel

    /**
     * The view model comes from the activity, so it is shared with the activity's other fragments.
     * The observers are bound to viewLifecycleOwner and stop when the view is destroyed. They must
     * be attached before showBounty starts the photo fetch whose results they receive.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        activity?.let {
            parkingPhotoViewModel = ViewModelProvider(it).get(ParkingPhotoViewModel::class.java)
            parkingPhotoViewModel.parkingPhoto.observe(viewLifecycleOwner, this::onParkingPhoto)
            parkingPhotoViewModel.fetchedResourceEvents.observe(viewLifecycleOwner, this::onFetchingPhoto)
        }

        showBounty()
    }

    override fun onResume() {
        super.onResume()
        // Set on every resume so crash reports carry the class name of the last visible screen.
        FirebaseCrashlytics.getInstance().setCustomKey("last_screen", javaClass.name)
    }

    private fun showBounty() {
        // findFirst returns null when no stored bounty has this id, which sends control to the
        // error branch below.
        val bounty = realm.where(Bounty::class.java)
            .equalTo("id", bountyId).findFirst()

        if (bounty != null) {
            // The id is passed as a string, and the result arrives later through the observers set
            // up in onActivityCreated.
            parkingPhotoViewModel.getLastPhoto(requireContext(), bounty.id.toString())
            view!!.bountyRegistration.text = bounty.registration

            // With no fraction digits the default-locale formatter rounds, so 57.6 is shown as
            // "58".
            val formatter = NumberFormat.getNumberInstance()
            formatter.maximumFractionDigits = 0
            view!!.bountyPowerPercent.text = getString(
                R.string.vehicle_power_percent,
                formatter.format(bounty.powerPercent)
            )
            // Puts the battery icon in the left slot and leaves the other three slots empty.
            view!!.bountyPowerPercent.setCompoundDrawables(
                bounty.getBatteryDrawable(requireContext(), false), null, null, null
            )
            val updatedAt = bounty.updatedAt
            if (updatedAt != null) {
                view!!.bountyUpdatedAt.visibility = View.VISIBLE
                view!!.bountyUpdatedAt.text =
                    TimeFormatter().bountyUpdatedAt(requireContext(), updatedAt)
            } else {
                view!!.bountyUpdatedAt.visibility = View.GONE
            }

            // Shown as a short local time, for example "3:45 PM", and hidden when there is no
            // reservation.
            val reservedUntil = bounty.reservedUntil
            if (reservedUntil != null) {
                view!!.bountyReservedUntil.visibility = View.VISIBLE
                view!!.bountyReservedUntil.text =
                    getString(
                        R.string.all_reserved_until,
                        DateFormat.getTimeInstance(DateFormat.SHORT).format(reservedUntil)
                    )
            } else {
                view!!.bountyReservedUntil.visibility = View.GONE
            }

            view!!.bountyPricing.text = PriceFormatter().formatBountyPrice(bounty)

            // Only the two known model names get a label; any other value, including null, hides
            // the field.
            val model = bounty.model
            when {
                model == BountyModel.SEGWAY_MAX.name -> {
                    view!!.bountyModel.text = getString(
                        R.string.vehicle_model,
                        BountyModel.SEGWAY_MAX.fullDisplay
                    )
                    view!!.bountyModel.visibility = View.VISIBLE
                }
                model == BountyModel.SEGWAY_ES.name -> {
                    view!!.bountyModel.text = getString(
                        R.string.vehicle_model,
                        BountyModel.SEGWAY_ES.fullDisplay
                    )
                    view!!.bountyModel.visibility = View.VISIBLE
                }
                else -> view!!.bountyModel.visibility = View.GONE
            }
        } else {
            Snackbar.make(
                view!!.parkingPicture,
                getString(R.string.bounty_error_cannot_load),
                Snackbar.LENGTH_LONG
            ).show()
            // Leaves this screen because there is no bounty to display.
            findNavController().popBackStack()
        }
    }

    private fun onParkingPhoto(photoEvent: Event<ParkingPhoto>?) {
        // Nothing changes when the event is null or contentIfNotHandled yields null.
        val photo = photoEvent?.contentIfNotHandled
        if (photo != null) {
            // DiskCacheStrategy.DATA caches the downloaded source bytes. Both listener callbacks
            // hide the spinner and return false, so Glide still places either the loaded image or
            // the error drawable into the view.
            Glide.with(view!!.parkingPicture)
                .load(photo.photoUrl)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .error(R.drawable.ic_broken_image_black_64dp)
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: com.bumptech.glide.request.target.Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        hideProgress()
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: com.bumptech.glide.request.target.Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        hideProgress()
                        return false
                    }
                })
                .fitCenter().into(view!!.parkingPicture)

            // Date and time are formatted separately in short style and then combined by the
            // string resource.
            val time = DateFormat.getTimeInstance(DateFormat.SHORT).format(photo.photoTime)
            val date = DateFormat.getDateInstance(DateFormat.SHORT).format(photo.photoTime)
            view!!.pictureTakenAt.text = getString(R.string.bounty_picture_taken_at, date, time)
            view!!.pictureTakenAt.visibility = View.VISIBLE
        }
    }

    private fun onFetchingPhoto(photoEvent: Event<FetchedResource>?) {
        val resource = photoEvent?.contentIfNotHandled
            if (resource != null) {
                when (resource) {
                    // Not-found and bad-request results prefer the resource's own message and fall
                    // back to a generic not-found text when it is null.
                    FetchedResource.RESOURCE_NOT_FOUND, FetchedResource.BAD_REQUEST ->
                        showErrorMessage(resource.errorMessage(requireContext()) ?: getString(R.string.error_bounty_picture_not_found))
                FetchedResource.NETWORK_ERROR ->
                    showErrorMessage(getString(R.string.all_error_network_retry))
                FetchedResource.CONNECTION_NOT_SECURE ->
                    showErrorMessage(getString(R.string.all_error_network_not_secure_retry))
                FetchedResource.API_INCORRECT_USAGE,
                FetchedResource.SERVER_ERROR ->
                    showErrorMessage(getString(R.string.all_error_service_retry))
                // CLEAR_TASK with NEW_TASK starts LoginActivity as the only activity of a fresh
                // task; finishing this activity as well ensures it cannot be returned to.
                FetchedResource.USER_NOT_LOGGED_IN -> {
                    val intent = Intent(requireContext(), LoginActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(intent)
                    requireActivity().finish()
                }
                else -> {
                    // Ignore
                }
            }
        }
    }

    /**
     * Replaces the picture with the placeholder and hides the timestamp, so a failed fetch leaves
     * no earlier photo time on screen.
     */
    private fun showErrorMessage(message: String) {
        Snackbar.make(requireView(), message, Snackbar.LENGTH_LONG).show()

        Glide.with(view!!.parkingPicture)
            .load(R.drawable.ic_broken_image_black_64dp)
            .centerInside().into(view!!.parkingPicture)
        hideProgress()
        view!!.pictureTakenAt.visibility = View.GONE
    }

    /**
     * Called after a load succeeds or fails, swapping the progress indicator for the picture view.
     */
    private fun hideProgress() {
        view!!.photoProgress.visibility = View.GONE
        view!!.parkingPicture.visibility = View.VISIBLE
    }
}
