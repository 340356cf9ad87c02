package nz.co.norronia.driver.android.login.fragments

// Adapts a Kotlin function to a Runnable.
internal class VerificationCodeFragmentRunnable(private val function: () -> Unit) : Runnable {
    /**
     * Runs on the caller's thread; exceptions propagate to it.
     */
    override fun run() {
        function()
    }
}
