// Stand-in for Realm: its native library is Android-only; named only by the generated proxies (nothing runs them).
package io.realm.internal.objectstore;

import java.util.Date;
import java.util.Set;

import io.realm.ImportFlag;
import io.realm.internal.Row;
import io.realm.internal.Table;

public class OsObjectBuilder {

    /**
     * Ignores its arguments, and every method below throws, where Realm's builder collects values
     * for a native row.
     */
    public OsObjectBuilder(Table table, long maxColumnIndex, Set<ImportFlag> flags) {
    }

    public void addInteger(long columnIndex, Integer value) {
        throw new UnsupportedOperationException();
    }

    public void addInteger(long columnIndex, Long value) {
        throw new UnsupportedOperationException();
    }

    public void addDouble(long columnIndex, Double value) {
        throw new UnsupportedOperationException();
    }

    public void addString(long columnIndex, String value) {
        throw new UnsupportedOperationException();
    }

    public void addDate(long columnIndex, Date value) {
        throw new UnsupportedOperationException();
    }

    public void addBoolean(long columnIndex, Boolean value) {
        throw new UnsupportedOperationException();
    }

    public Row createNewObject() {
        throw new UnsupportedOperationException();
    }

    public void updateExistingObject() {
        throw new UnsupportedOperationException();
    }
}
