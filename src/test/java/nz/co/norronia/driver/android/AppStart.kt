/*
 * An entry point that runs the app under the test runner and dumps the final screen as text.
 * TestApp.start launches the app and follows the activities it starts. printScreen then walks the
 * decor view tree depth-first and prints each visible view in layout order.
 */
package nz.co.norronia.driver.android

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith

/**
 * The start command (README), not a test: with the stub servers running, it creates the
 * application, launches the launcher activity with a MAIN/LAUNCHER intent as Android would,
 * follows the activities it starts, and prints what the screen shows.
 */
@RunWith(AppTestRunner::class)
class AppStart {
    @Test
    fun start() {
        val activity = TestApp.start()
        println("== ${activity.javaClass.simpleName} shows:")
        printScreen(activity.window.decorView)
    }

    private fun printScreen(view: View) {
        // A hidden view hides its whole subtree, so returning here also skips its children.
        if (!view.isShown) return
        // Branch order matters: EditText and Button are TextView subclasses, and CompoundButton is
        // a Button, so the more specific cases must come first.
        when (view) {
            is EditText -> println("[field] ${view.hint ?: ""}: ${view.text}")
            is CompoundButton -> println("[${if (view.isChecked) "x" else " "}] ${view.text}")
            is Button -> println("[button] ${view.text}")
            is TextView -> if (view.text.isNotBlank()) println(view.text)
            is ImageButton -> view.contentDescription?.let { println("[button] $it") }
        }
        if (view is ViewGroup) (0 until view.childCount).forEach { printScreen(view.getChildAt(it)) }
    }
}
