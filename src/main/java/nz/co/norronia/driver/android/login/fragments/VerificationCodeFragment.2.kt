package nz.co.norronia.driver.android.login.fragments

/**
 * Must equal the key VerificationCodeFragmentArgs writes and reads.
 */
private const val ARG_PHONE_NUMBER = "argPhoneNumber"
