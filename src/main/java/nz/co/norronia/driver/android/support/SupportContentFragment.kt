/*
 * Shows support content on one screen. It inflates the support layout, loads the support feeder
 * URL into a WebView with JavaScript enabled, and shows a long Snackbar prompt when the more-help
 * text is tapped. Each time the screen resumes, it stores the class name under the Crashlytics key
 * last_screen.
 */
package nz.co.norronia.driver.android.support

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.crashlytics.FirebaseCrashlytics
import nz.co.norronia.driver.android.R

class SupportContentFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_support_content, container, false)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The same WebView is looked up twice, once to load the URL and once to change its
        // settings.
        requireView().findViewById<WebView>(R.id.contentWebview)
            .loadUrl(getString(R.string.support_feeder_url))

        requireView().findViewById<WebView>(R.id.contentWebview).settings.javaScriptEnabled = true

        requireView().findViewById<TextView>(R.id.moreHelp)
            .setOnClickListener {
                Snackbar.make(requireView(),
                    R.string.support_more_help_prompt, Snackbar.LENGTH_LONG)
                    .show()
            }
    }

    override fun onResume() {
        super.onResume()
        FirebaseCrashlytics.getInstance().setCustomKey("last_screen", javaClass.name)
    }
}
