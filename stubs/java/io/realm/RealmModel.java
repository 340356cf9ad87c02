// Stand-in for Realm: its native library is Android-only; marker of the stored classes.
package io.realm;

public interface RealmModel {
}
