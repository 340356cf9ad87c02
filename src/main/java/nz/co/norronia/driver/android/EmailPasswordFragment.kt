/*
 * Collects an email and password, checks them locally, then signs in through FirebaseAuth and
 * moves on to the code-verification screen. The sign-in button and the keyboard's done action on
 * the password field both call signInUser. That method clears old field errors and runs the checks
 * in order. Only then does it swap the button for a progress indicator and start the asynchronous
 * request. onSignInComplete handles the result: success and an unknown-user error navigate on,
 * while other failures show a snackbar and bring the button back.
 */
package nz.co.norronia.driver.android

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException
import com.google.firebase.auth.FirebaseAuthInvalidUserException
import nz.co.norronia.driver.android.tool.Snacker
import nz.co.norronia.driver.android.tool.SoftKeyboardManager

class EmailPasswordFragment : Fragment() {
    /**
     * Snapshot of the email field taken on each attempt; if the field's text is null, an empty
     * string is sent to Firebase instead.
     */
    private var emailUserInput: String? = null
    private var passwordUserInput: String? = null

    private val softKeyboardManager = SoftKeyboardManager()
    /**
     * Obtained once when the fragment is constructed and reused for every attempt.
     */
    private val firebaseAuth = FirebaseAuth.getInstance()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_email_password, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Runs here because the view from onCreateView already exists, which requireView needs.
        setEnterKeyAsNextButton()

        requireView().findViewById<MaterialButton>(R.id.signInButton).setOnClickListener { signInUser() }
    }

    /**
     * Checks the input form is valid and signs the user in
     * If they have a existing account it will check the email/password matches
     */
    private fun signInUser() {
        emailUserInput = requireView().findViewById<TextInputEditText>(R.id.emailInput).text?.toString()
        passwordUserInput = requireView().findViewById<TextInputEditText>(R.id.passwordInput).text?.toString()
        // Errors are cleared first so that a field corrected since the last attempt no longer
        // shows its old message.
        requireView().findViewById<TextInputLayout>(R.id.email).error = null
        requireView().findViewById<TextInputLayout>(R.id.password).error = null

        // The && short-circuits, so only the first failing check sets an error: with both fields
        // empty, only the email message appears. The format check runs only once both fields are
        // non-empty.
        if (validateRequiredField(requireView().findViewById(R.id.email), R.string.signin_error_missing_email)
            && validateRequiredField(requireView().findViewById(R.id.password), R.string.signin_error_missing_password)
            && validateEmailAddress()
        ) {
            // Every branch of onSignInComplete brings the button back, either directly through
            // hideProgress or through navigateToVerifiedUser.
            showProgress()
            softKeyboardManager.closeSoftKeyboard(context, requireView())
            firebaseAuth.signInWithEmailAndPassword(emailUserInput ?: "", passwordUserInput ?: "")
                    .addOnCompleteListener(onSignInComplete)
        }
    }

    private fun validateRequiredField(field: TextInputLayout, @StringRes error: Int): Boolean {
        // TextUtils.isEmpty is true only for zero length, so a field holding just spaces passes
        // this check.
        if (TextUtils.isEmpty(field.editText?.text.toString())) {
            field.error = getString(error)
            return false
        }
        return true
    }

    private fun validateEmailAddress(): Boolean {
        val email = requireView().findViewById<TextInputEditText>(R.id.emailInput).text.toString()
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            requireView().findViewById<TextInputLayout>(R.id.email).error = getString(R.string.signin_error_invalid_email)
            return false
        }
        return true
    }

    /**
     * Held in a field so the same listener instance handles every sign-in attempt; it runs when
     * the asynchronous task finishes.
     */
    private val onSignInComplete = OnCompleteListener<AuthResult> { task ->
        when {
            task.isSuccessful -> {
                Log.d(TAG, "Signed in with email")
                navigateToVerifiedUser()
            }
            // An email with no account takes the same route as a successful sign-in.
            task.exception is FirebaseAuthInvalidUserException -> {
                Log.d(TAG, "User not found, needs to register")
                navigateToVerifiedUser()
            }
            task.exception is FirebaseAuthInvalidCredentialsException -> {
                Log.d(TAG, "Email or password is incorrect")
                // The user stays on the form with the typed values kept, so they can correct them
                // and retry.
                Snacker.show(this, R.string.signin_error_invalid_credentials)
                hideProgress()
            }
            else -> {
                Log.d(TAG, "Unknown error: ${task.exception?.message}")
                Snacker.show(this, R.string.signin_error_unknown)
                hideProgress()
            }
        }
    }

    private fun navigateToVerifiedUser() {
        // findNavController needs the fragment to be attached to a host, and the completion may
        // arrive after the fragment has left.
        if (isAdded) {
            val current = findNavController().currentDestination
            // only navigate if we are currently on this page
            val id = current?.id
            // navigate throws if the current destination does not define this action, for example
            // when an earlier completion has already moved the user on.
            if (id != null && R.id.emailPasswordFragment == id) {
                findNavController().navigate(
                    EmailPasswordFragmentDirections
                        .actionEmailPasswordFragmentToCodeVerifiedFragment("")
                )
            }
        }
        // Runs whether or not navigation happened, so the button returns if the user stays on this
        // screen.
        hideProgress()
    }

    private fun setEnterKeyAsNextButton() {
        requireView().findViewById<TextInputEditText>(R.id.passwordInput)?.run {
            setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
                    signInUser()
                    true
                } else {
                    false
                }
            }
        }
    }

    private fun showProgress() {
        requireView().findViewById<MaterialButton>(R.id.signInButton)?.visibility = View.GONE
        requireView().findViewById<View>(R.id.signInProgress)?.visibility = View.VISIBLE
    }

    private fun hideProgress() {
        requireView().findViewById<MaterialButton>(R.id.signInButton)?.visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.signInProgress)?.visibility = View.GONE
    }

    companion object {
        /**
         * Log tag shared by all debug messages from this screen.
         */
        private const val TAG = "ux-login"
    }

}
