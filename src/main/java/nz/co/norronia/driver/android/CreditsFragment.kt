/*
 * Shows the credits screen, where each of eight tappable text views opens the web page of one
 * library or service. Every URL comes from a string resource and is handed, together with this
 * fragment, to WebUrlOpener through openUrl. The only other work is tagging crash reports with the
 * screen name when the fragment resumes.
 */
package nz.co.norronia.driver.android

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.firebase.crashlytics.FirebaseCrashlytics
import nz.co.norronia.driver.android.tool.WebUrlOpener

class CreditsFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_credits, container, false)
    }

    /**
     * Listeners are attached here, after onCreateView has inflated the layout, because requireView
     * throws while no view exists.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        requireView().findViewById<TextView>(R.id.cameraViewButton).setOnClickListener {
            // Each tap resolves its URL string at click time, so it follows the current resources
            // and configuration.
            openUrl(getString(R.string.credits_cameraview_url))
        }

        requireView().findViewById<TextView>(R.id.retrofitButton).setOnClickListener {
            openUrl(getString(R.string.credits_retrofit_url))
        }

        requireView().findViewById<TextView>(R.id.jacksonButton).setOnClickListener {
            openUrl(getString(R.string.credits_jackson_url))
        }

        requireView().findViewById<TextView>(R.id.glideButton).setOnClickListener {
            openUrl(getString(R.string.credits_glide_url))
        }

        requireView().findViewById<TextView>(R.id.androidxButton).setOnClickListener {
            openUrl(getString(R.string.credits_androidx_url))
        }

        requireView().findViewById<TextView>(R.id.libphonenumberButton).setOnClickListener {
            openUrl(getString(R.string.credits_libphonenumber_url))
        }

        requireView().findViewById<TextView>(R.id.firebaseButton).setOnClickListener {
            openUrl(getString(R.string.credits_firebase_url))
        }

        requireView().findViewById<TextView>(R.id.googleMapsButton).setOnClickListener {
            openUrl(getString(R.string.credits_google_maps_url))
        }
    }

    /**
     * Records this class name under the last_screen key each time the screen resumes, so a later
     * crash report shows it.
     */
    override fun onResume() {
        super.onResume()
        FirebaseCrashlytics.getInstance().setCustomKey("last_screen", this::class.java.name)
    }

    /**
     * A new WebUrlOpener is made for each tap; the fragment is passed so the opener can work from
     * this screen's context.
     */
    private fun openUrl(url: String) {
        WebUrlOpener().openUrl(this, url)
    }

}
