/*
 * Shared steps for the bounty screen tests, written as extensions on MapScreens. bountyScreens()
 * signs in, grants location and opens a drawer destination. The other helpers find list rows by
 * registration, tap toolbar menu items, type into fields, read the current navigation destination
 * and handle the error dialog fragment. Actions end in idleUntil so that queued main-looper work
 * has run before a test asserts.
 */
package nz.co.norronia.driver.android.vehicle

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.navigation.findNavController
import com.fasterxml.jackson.databind.ObjectMapper
import nz.co.norronia.driver.android.R
import nz.co.norronia.driver.android.TestApp
import nz.co.norronia.driver.android.frame
import nz.co.norronia.driver.android.idleUntil
import nz.co.norronia.driver.android.tool.ErrorDialogFragment
import nz.co.norronia.driver.android.vehicleman.MapScreens
import nz.co.norronia.driver.stubserver.Bounties
import org.robolectric.shadows.ShadowToast

/** Ana's app from its launcher start, on the screen of a drawer item. */
fun bountyScreens(drawerItem: Int): MapScreens {
    TestApp.signIn()
    TestApp.grantLocation()
    return MapScreens().start().also { it.drawer(drawerItem) }
}

/** The row of a list showing this registration, once it is there. */
fun MapScreens.row(listId: Int, registration: String): View {
    // Rows come from a server fetch, so this waits for the registration to appear before taking
    // the first matching row. rows() measures and lays out the list again on each call.
    idleUntil { rows(listId).any { it.registration() == registration } }
    return rows(listId).first { it.registration() == registration }
}

/**
 * Every row layout read here must contain a vehicleRegistration TextView; without one this call
 * throws.
 */
private fun View.registration() = findViewById<TextView>(R.id.vehicleRegistration).text.toString()

/**
 * Returns the id of the current navigation destination, which tests compare with the drawer and
 * fragment ids in R.id.
 */
fun MapScreens.destination(): Int = activity.findNavController(R.id.mapNavFragment).currentDestination!!.id

fun MapScreens.check(vararg ids: Int) = ids.forEach { activity.findViewById<CheckBox>(it).isChecked = true }

/** Taps an item of the toolbar's options menu (menus are rebuilt on the next frame). */
fun MapScreens.tapMenu(id: Int) {
    frame()
    // The call is written as kotlin.check because MapScreens.check shadows the standard function
    // inside this extension. It fails the test when no menu item handles the id.
    kotlin.check(activity.findViewById<Toolbar>(R.id.mapToolbar).menu.performIdentifierAction(id, 0))
    idleUntil { true }
}

/**
 * Only the latest toast is compared, so an older toast with the same text stops counting once
 * another one appears.
 */
fun toastShown(text: String) = idleUntil { ShadowToast.getTextOfLatestToast() == text }

/** A bounty as the stub server holds it. */
fun bounty(id: Int) = ObjectMapper().readTree(Bounties.json(id.toString()))!!

/**
 * Only sets the text; unlike click(), it does not idle the looper afterwards.
 */
fun MapScreens.type(id: Int, text: String) = activity.findViewById<EditText>(id).setText(text)

/** The error dialog the current screen shows, once shown. */
fun MapScreens.errorDialog(): AlertDialog {
    // The error dialog fragment is added by a transaction that runs later, so this waits until its
    // dialog is actually showing.
    idleUntil { errorDialogFragment()?.dialog?.isShowing == true }
    return errorDialogFragment()!!.dialog as AlertDialog
}

/** Taps the dialog's button and waits until it has gone. */
fun MapScreens.tap(dialog: AlertDialog, button: Int) {
    dialog.getButton(button).performClick()
    // Dismissal also goes through a fragment transaction. frame() lets it run so the fragment is
    // removed, and the next errorDialog() call then waits for a new one.
    idleUntil { frame(); errorDialogFragment() == null }
}

/**
 * Finds the dialog by the tag ErrorDialogFragment's class name among the current screen's child
 * fragments. Returns null when none is there.
 */
fun MapScreens.errorDialogFragment() =
    current()!!.childFragmentManager.findFragmentByTag(ErrorDialogFragment::class.java.name) as? DialogFragment

/**
 * Returns the dialog's title and message, read from the appcompat title view and the platform
 * message view.
 */
fun AlertDialog.texts() = listOf(findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString(),
    findViewById<TextView>(android.R.id.message)!!.text.toString())
