/*
 * Shows an update screen whose button logs the UPDATE_FROM_APP analytics event and then asks
 * WebUrlOpener to open the app's store listing, passing this fragment.
 */
package nz.co.norronia.driver.android.tool

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.android.material.button.MaterialButton
import nz.co.norronia.driver.android.R
import nz.co.norronia.driver.android.analytics.Analytics
import nz.co.norronia.driver.android.analytics.AnalyticsEvent

class ForcedAppUpdateFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_forced_app_update, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The view exists by this point because onCreateView has already returned it.
        requireView().findViewById<MaterialButton>(R.id.updateAppButton).setOnClickListener {
            openAppOnPlayStore()
        }
    }

    private fun openAppOnPlayStore() {
        // With no context, the analytics event is skipped but the store listing is still opened.
        context?.let { Analytics(it).logEvent(AnalyticsEvent.UPDATE_FROM_APP) }
        WebUrlOpener().openAppOnPlayStore(this)
    }
}
