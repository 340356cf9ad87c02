// Stand-in for Realm: its native library is Android-only; named only by the generated proxies (nothing runs them).
package io.realm;

import io.realm.internal.ColumnInfo;

public class RealmSchema {

    ColumnInfo getColumnInfo(Class<? extends RealmModel> clazz) {
        // Always throws in this stub; Realm's returns the class's column info.
        throw new UnsupportedOperationException();
    }
}
