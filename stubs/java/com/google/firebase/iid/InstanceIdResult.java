// Stand-in for Firebase Instance ID (needs Google Play services and Google's servers): the push token.
package com.google.firebase.iid;

/**
 * Lacks getId, unlike Firebase's.
 */
public interface InstanceIdResult {
    String getToken();
}
