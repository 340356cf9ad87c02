// Stand-in for Realm: its native library is Android-only; async transactions run at once, so nothing is left to cancel.
package io.realm;

/**
 * No cancel or isCancelled, which the real task has.
 */
public final class RealmAsyncTask {
}
