// Stand-in for Realm: its native library is Android-only; named only by the generated proxies.
package io.realm.internal;

import java.util.Date;

public interface Row {
    long getIndex();
    Table getTable();
    long getLong(long columnIndex);
    double getDouble(long columnIndex);
    String getString(long columnIndex);
    Date getDate(long columnIndex);
    boolean getBoolean(long columnIndex);
    boolean isNull(long columnIndex);
    void setLong(long columnIndex, long value);
    void setDouble(long columnIndex, double value);
    void setString(long columnIndex, String value);
    void setDate(long columnIndex, Date date);
    void setBoolean(long columnIndex, boolean value);
    void setNull(long columnIndex);
}
