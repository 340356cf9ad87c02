// Stand-in for Realm: its native library is Android-only; named only by the generated proxies (nothing runs them).
package io.realm.internal;

public class OsObject {

    /**
     * Both methods throw in this stub, where Realm's create rows in the native table.
     */
    public static long createRow(Table table) {
        throw new UnsupportedOperationException();
    }

    public static long createRowWithPrimaryKey(Table table, long primaryKeyColumnIndex, Object primaryKeyValue) {
        throw new UnsupportedOperationException();
    }
}
