// Stand-in for Realm: its native library is Android-only; the in-memory store reads no flags.
package io.realm;

/**
 * No constants; the real enum has CHECK_SAME_VALUES_BEFORE_SET.
 */
public enum ImportFlag {
}
