// Stand-in for Realm: its native library is Android-only.
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
