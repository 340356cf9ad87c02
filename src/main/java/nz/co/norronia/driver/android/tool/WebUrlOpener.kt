/*
 * Opens web pages from a fragment, first in a Custom Tab. If launching the tab throws, it falls
 * back to a plain ACTION_VIEW intent, and shows a toast when no activity can handle that either.
 * The store page is opened from a string resource URL, with a backup URL tried if the first has no
 * handler.
 */
package nz.co.norronia.driver.android.tool

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.widget.Toast

import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import nz.co.norronia.driver.android.R

class WebUrlOpener {

    fun openUrl(fragment: Fragment, url: String) {
        var intentBuilder = CustomTabsIntent.Builder()
                .addDefaultShareMenuItem()
                .setShowTitle(true)

        // Toolbar colour and animations need a Context, so they are added only when the fragment
        // is attached; without one the tab is still built, with just the share item and the title.
        fragment.context?.let { context ->
            intentBuilder = intentBuilder
                    .setToolbarColor(ContextCompat.getColor(context, R.color.colorPrimary))
                    .setStartAnimations(context, android.R.anim.fade_in, android.R.anim.fade_out)
                    .setExitAnimations(context, android.R.anim.fade_in, android.R.anim.fade_out)
        }

        val customTabsIntent = intentBuilder.build()
        val uriToOpen = Uri.parse(url)

        // When the fragment has no context, nothing is launched and no fallback runs. Both
        // ActivityNotFoundException and IllegalStateException route to the browser intent.
        try {
            fragment.context?.let { customTabsIntent.launchUrl(it, uriToOpen) }
        } catch (e: ActivityNotFoundException) {
            openUriInBrowser(fragment, uriToOpen)
        } catch (e: IllegalStateException) {
            openUriInBrowser(fragment, uriToOpen)
        }
    }

    private fun openUriInBrowser(fragment: Fragment, uriToOpen: Uri) {
            val intentFallback = Intent(Intent.ACTION_VIEW).apply { data = uriToOpen }
            try {
                fragment.startActivity(intentFallback)
            } catch (e: ActivityNotFoundException) {
                fragment.context?.let { context ->
                    Toast.makeText(context, fragment.getString(R.string.all_error_opening_web_page), Toast.LENGTH_LONG).show()
                }
            }
    }

    /**
     * An ActivityNotFoundException from starting the backup URL is not caught here and propagates
     * to the caller.
     */
    fun openAppOnPlayStore(fragment: Fragment) {
        try {
            val playStoreUrl = fragment.getString(R.string.play_store_url)
            fragment.startActivity(intentForUrl(playStoreUrl))
        } catch (e: ActivityNotFoundException) {
            val backupPlayStoreUrl = fragment.getString(R.string.play_store_backup_url)
            fragment.startActivity(intentForUrl(backupPlayStoreUrl))
        }
    }

    private fun intentForUrl(url: String): Intent {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // NO_HISTORY keeps the opened activity out of the history stack, and NEW_DOCUMENT combined
        // with MULTIPLE_TASK starts it in a new task each time.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_DOCUMENT or Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
        return intent
    }
}
