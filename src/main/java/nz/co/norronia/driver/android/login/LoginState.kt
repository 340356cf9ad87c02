/*
 * Lists the steps and outcomes of phone-number login, each able to carry an optional message.
 */
package nz.co.norronia.driver.android.login

enum class LoginState(var message: String? = null) {
    USER_TYPING_NUMBER,
    USER_SUBMITTED_NUMBER,
    USER_SUBMITTED_VERIFICATION_CODE,
    DEVICE_CANNOT_LOGIN,
    OFFLINE,


    PHONE_VERIFICATION_FAILED_ON_CLIENT,
    PHONE_VERIFICATION_FAILED_ON_SERVER,
    PHONE_VERIFICATION_FAILED_NETWORK_ERROR,
    PHONE_VERIFICATION_CODE_SENT_TO_DEVICE,
    PHONE_VERIFICATION_ONGOING,
    USER_NOT_SIGNED_UP,


    PHONE_VERIFICATION_FAILED_TOO_MANY_TIMES,
    PHONE_VERIFICATION_FAILED_BLOCKED,
    PHONE_VERIFICATION_OK;

    /**
     * Enum constants are single shared instances, so this changes the constant itself and returns
     * it. A null argument keeps the earlier message. For example, after
     * PHONE_VERIFICATION_FAILED_ON_CLIENT.withMessage("X"), every later use of that constant still
     * carries "X" until another non-null message replaces it.
     */
    fun withMessage(message: String?): LoginState {
        this.message = message ?: this.message
        return this
    }
}
