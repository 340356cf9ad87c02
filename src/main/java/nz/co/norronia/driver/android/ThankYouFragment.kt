/*
 * Shows a thank-you screen whose text comes from the "argPrompt" argument, then returns to the map
 * destination after a two-second delay or when the layout is tapped, whichever comes first.
 * onCreate stores the argument, and onActivityCreated fills the text view and sets up both ways
 * out. Both go through navigateToMap, whose checks make the second one do nothing.
 */
package nz.co.norronia.driver.android

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * Fragment showing a thank-you prompt before returning to the map.
 */
class ThankYouFragment : Fragment() {

    /**
     * Null when there are no arguments or no "argPrompt" entry; the layout's own text then stays.
     */
    private var promptContent: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            promptContent = it.getString("argPrompt")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_thank_you, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        promptContent?.let {
            val thankYouPromptTextView = requireView().findViewById<TextView>(R.id.thankYouPrompt)
            thankYouPromptTextView.text = it
        }
        // Automatically navigate back to the map fragment
        Handler().postDelayed({
            navigateToMap()
        }, 2000)

        // Set on click listener on entire view for fragment dismissal
        val layout: LinearLayout = requireView().findViewById(R.id.thankYouLayout)
        layout.setOnClickListener {
            navigateToMap()
        }
    }

    override fun onResume() {
        super.onResume()
        // Records this class name under "last_screen" each time the screen resumes, so crash
        // reports show it.
        FirebaseCrashlytics.getInstance().setCustomKey("last_screen", javaClass.name)
    }

    /**
     * isAdded is checked first because the delayed callback can run after the fragment is removed,
     * when findNavController would throw.
     */
    private fun navigateToMap() {
        // Navigates to the map fragment only while this fragment is the current destination
        if (isAdded) {
            // After a tap has already navigated, the delayed call finds the map as the current
            // destination and skips navigate, which would fail because the action belongs to this
            // destination.
            if (findNavController().currentDestination?.id == R.id.thankYouFragment) {
                findNavController().navigate(
                    ThankYouFragmentDirections.actionThankYouFragmentToMapFragment()
                )
            }
        }
    }
}
