// Stand-in for Realm: its native library is Android-only; called on the main looper after a commit.
package io.realm;

public interface RealmChangeListener<T> {
    void onChange(T t);
}
