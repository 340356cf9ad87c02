// Stand-in for Realm: its native library is Android-only; named only by the generated proxies.
package io.realm;

/**
 * Only five types; the real enum has more.
 */
public enum RealmFieldType {
    INTEGER,
    BOOLEAN,
    DATE,
    DOUBLE,
    STRING
}
