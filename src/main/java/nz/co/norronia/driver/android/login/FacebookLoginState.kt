/*
 * Login outcomes for the Facebook sign-in, each of which can carry an error code.
 */
package nz.co.norronia.driver.android.login

enum class FacebookLoginState(var errorCode: String? = null) {
    LOGGED_IN,
    FAILED_LOGIN,
    OFFLINE;

    fun withMessage(code: String?): FacebookLoginState {
        // Enum constants are singletons, so this code stays on the constant for every later user
        // until it is overwritten.
        this.errorCode = code
        return this
    }
}
