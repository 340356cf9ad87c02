/*
 * Immutable value holding a new user's name, email and date of birth, all as strings.
 */
package nz.co.norronia.driver.android.login.model

data class NewUser(
    val firstName: String,
    val lastName: String,
    val email: String,
    val dateOfBirth: String
)
