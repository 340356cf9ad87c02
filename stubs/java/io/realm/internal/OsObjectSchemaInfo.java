// Stand-in for Realm: its native library is Android-only; named only by the generated proxies (nothing runs them).
package io.realm.internal;

import io.realm.RealmFieldType;

public class OsObjectSchemaInfo {

    public long getMaxColumnIndex() {
        throw new UnsupportedOperationException();
    }

    public static class Builder {

        /**
         * Ignores its arguments, unlike Realm's builder, which records each property for the
         * native schema.
         */
        public Builder(String className, int persistedPropertyCapacity, int computedPropertyCapacity) {
        }

        public Builder addPersistedProperty(String name, RealmFieldType type, boolean isPrimaryKey, boolean isIndexed, boolean isRequired) {
            return this;
        }

        public OsObjectSchemaInfo build() {
            return new OsObjectSchemaInfo();
        }
    }
}
