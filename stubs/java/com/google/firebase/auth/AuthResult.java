// Stand-in for Firebase Auth (not served): the result of a sign-in (the app reads none of its members).
package com.google.firebase.auth;

/**
 * Empty, unlike Firebase's, which has getUser.
 */
public interface AuthResult {
}
