// Stand-in for Realm: its native library is Android-only; a stored object is the managed instance itself.
package io.realm;

public abstract class RealmObject implements RealmModel {

    static final int UNMANAGED = 0;
    static final int MANAGED = 1;
    static final int DELETED = 2;

    transient int state = UNMANAGED;

    public final boolean isValid() {
        return state != DELETED;
    }

    /**
     * Needs no transaction, and an unmanaged object is a no-op, where Realm throws.
     */
    public final void deleteFromRealm() {
        synchronized (Realm.TABLES) {
            Realm.remove(this);
        }
    }

    public static <E extends RealmModel> boolean isValid(E object) {
        return !(object instanceof RealmObject) || ((RealmObject) object).isValid();
    }
}
