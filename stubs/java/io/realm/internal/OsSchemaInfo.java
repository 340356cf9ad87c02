// Stand-in for Realm: its native library is Android-only; named only by the generated proxies (nothing runs them).
package io.realm.internal;

public class OsSchemaInfo {

    /**
     * Always throws in this stub; Realm's returns the named class's schema info.
     */
    public OsObjectSchemaInfo getObjectSchemaInfo(String className) {
        throw new UnsupportedOperationException();
    }
}
