/*
 * Test support for the Robolectric runs. The runner brings up the stub servers and keeps their
 * classes out of the sandbox. The helpers below drive the main looper so that asynchronous results
 * reach the UI: idleUntil polls a condition, frame advances the clock for delayed posts, and
 * snackbars collects snackbar texts from the view tree.
 */
package nz.co.norronia.driver.android

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.time.Duration
import nz.co.norronia.driver.stubserver.StubServer
import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.internal.bytecode.InstrumentationConfiguration

/**
 * Robolectric with the stub servers: they start once per process, outside the sandbox (so every
 * test class talks to the same servers, and tests can read their state: Jackson is shared with
 * the sandbox), and the app's settings point at them.
 */
class AppTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    init {
        // Runs once per runner instance, that is once for each test class.
        StubServer.start()
    }

    /**
     * The listed packages are loaded by the ordinary class loader. Their static state is therefore
     * one copy shared by every sandbox.
     */
    override fun createClassLoaderConfig(method: FrameworkMethod): InstrumentationConfiguration =
        InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
            .doNotAcquirePackage("nz.co.norronia.driver.stubserver")
            .doNotAcquirePackage("com.corundumstudio")
            .doNotAcquirePackage("io.netty")
            .doNotAcquirePackage("com.fasterxml.jackson")
            .build()
}

/**
 * Runs the main looper until [done] holds: network answers arrive on other threads and are
 * handed to the main looper, which Robolectric only runs when a test idles it.
 */
fun idleUntil(timeoutMillis: Long = 10_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMillis
    val looper = shadowOf(Looper.getMainLooper())
    // The loop idles first and checks second, so a condition that holds after one pass returns
    // without sleeping. idleUntil { true } therefore just drains the looper once.
    while (true) {
        looper.idle()
        if (done()) return
        // Checked only after done has failed, so the last pass before the deadline still counts.
        check(System.currentTimeMillis() < end) { "timed out waiting" }
        // The short sleep gives background threads time to post their results before the next
        // idle.
        Thread.sleep(10)
    }
}

/** Lets pending frames run: menu invalidation, animations and timeouts are posted for later. */
fun frame() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

/** The texts of the snackbars on the activity's screen. */
fun Activity.snackbars(): List<String> {
    // Searches the whole tree depth-first without checking visibility, so a snackbar that is not
    // yet shown is still counted.
    fun texts(view: View): List<String> = when {
        // The cast assumes the view with this id is a TextView.
        view.id == com.google.android.material.R.id.snackbar_text -> listOf((view as TextView).text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
    return texts(window.decorView)
}
