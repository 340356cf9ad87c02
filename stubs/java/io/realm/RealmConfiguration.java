// Stand-in for Realm: its native library is Android-only; the in-memory store needs no settings.
package io.realm;

public class RealmConfiguration {

    public static class Builder {

        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        /**
         * All settings are dropped; nothing reads them.
         */
        public RealmConfiguration build() {
            return new RealmConfiguration();
        }
    }
}
