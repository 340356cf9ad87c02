// Stand-in for Realm: its native library is Android-only; live results, re-evaluated after every write to the store.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RealmResults<E extends RealmModel> extends AbstractList<E> {

    final RealmQuery<E> query;
    private final List<RealmChangeListener<RealmResults<E>>> listeners = new CopyOnWriteArrayList<>();
    private boolean loadPending;
    private List<E> rows;
    private long version = -1;

    RealmResults(RealmQuery<E> query, boolean async) {
        this.query = query;
        this.loadPending = async;
    }

    private List<E> rows() {
        synchronized (Realm.TABLES) {
            if (version != Realm.version) {
                rows = query.evaluate();
                version = Realm.version;
            }
            return rows;
        }
    }

    @Override
    public E get(int index) {
        return rows().get(index);
    }

    @Override
    public int size() {
        return rows().size();
    }

    @Override
    public Iterator<E> iterator() {
        return Collections.unmodifiableList(rows()).iterator();
    }

    public boolean isValid() {
        return !query.realm.isClosed();
    }

    // An async query's first listener is told when its results are loaded, later ones after each commit.
    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        // Unlike Realm, which throws IllegalArgumentException for a null listener, this stub adds
        // a null listener without any check.
        listeners.add(listener);
        synchronized (Realm.TABLES) {
            Realm.LISTENED.add(this);
        }
        if (loadPending) {
            loadPending = false;
            new android.os.Handler(android.os.Looper.getMainLooper()).post(this::notifyListeners);
        }
    }

    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        listeners.remove(listener);
        if (listeners.isEmpty()) {
            synchronized (Realm.TABLES) {
                Realm.LISTENED.remove(this);
            }
        }
    }

    /**
     * Unlike Realm, which throws IllegalStateException outside a write transaction, this stub
     * deletes the rows without checking for one.
     */
    public boolean deleteAllFromRealm() {
        synchronized (Realm.TABLES) {
            List<E> all = new ArrayList<>(rows());
            for (E object : all) {
                Realm.remove(object);
            }
            return !all.isEmpty();
        }
    }

    void notifyListeners() {
        if (isValid()) {
            for (RealmChangeListener<RealmResults<E>> listener : listeners) {
                listener.onChange(this);
            }
        }
    }
}
