// Stand-in for Realm: its native library is Android-only and needs a bytecode transformer; one shared in-memory store.
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.Closeable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

public class Realm extends BaseRealm implements Closeable {

    public interface Transaction {
        void execute(Realm realm);
    }

    // The store: stored instances per class; every access holds its monitor, a transaction for its whole run.
    static final Map<Class<?>, List<RealmModel>> TABLES = new HashMap<>();
    static final Set<RealmResults<?>> LISTENED = Collections.newSetFromMap(new IdentityHashMap<>());
    private static final Set<Class<?>> touched = new HashSet<>();
    private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>();
    static long version;
    private static int depth;

    private boolean closed;

    public static void init(Context context) {
    }

    public static void removeDefaultConfiguration() {
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
    }

    /**
     * Each call makes a fresh instance over one static store shared by all threads; the real
     * method hands back the thread's cached, reference-counted instance.
     */
    public static Realm getDefaultInstance() {
        return new Realm();
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    /**
     * Nested calls are allowed, only the outermost one commits, and a thrown exception rolls
     * nothing back; the real method throws when already in a transaction and cancels it on
     * failure.
     */
    public void executeTransaction(Transaction transaction) {
        synchronized (TABLES) {
            depth++;
            try {
                transaction.execute(this);
            } finally {
                if (--depth == 0) {
                    commit();
                }
            }
        }
    }

    /**
     * Runs at once on the calling thread and only logs a failure; the real method runs on a
     * background thread.
     */
    public RealmAsyncTask executeTransactionAsync(Transaction transaction) {
        try {
            executeTransaction(transaction);
        } catch (RuntimeException e) {
            Log.e("Realm", "Async transaction failed", e);
        }
        return new RealmAsyncTask();
    }

    public <E extends RealmModel> E copyToRealmOrUpdate(E object, ImportFlag... flags) {
        synchronized (TABLES) {
            return upsert(object, new IdentityHashMap<>());
        }
    }

    public <E extends RealmModel> List<E> copyToRealmOrUpdate(Iterable<E> objects, ImportFlag... flags) {
        synchronized (TABLES) {
            Map<Object, Object> cache = new IdentityHashMap<>();
            List<E> managed = new ArrayList<>();
            for (E object : objects) {
                managed.add(upsert(object, cache));
            }
            return managed;
        }
    }

    /**
     * Updates a stored row with the same key, where the real insert throws on a duplicate primary
     * key.
     */
    public void insert(RealmModel object) {
        copyToRealmOrUpdate(object);
    }

    public <E extends RealmModel> E copyFromRealm(E object) {
        synchronized (TABLES) {
            return detach(object, new IdentityHashMap<>());
        }
    }

    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> objects) {
        synchronized (TABLES) {
            Map<Object, Object> cache = new IdentityHashMap<>();
            List<E> copies = new ArrayList<>();
            for (E object : objects) {
                copies.add(detach(object, cache));
            }
            return copies;
        }
    }

    public void delete(Class<? extends RealmModel> clazz) {
        synchronized (TABLES) {
            for (RealmModel object : new ArrayList<>(table(clazz))) {
                remove(object);
            }
        }
    }

    public void deleteAll() {
        synchronized (TABLES) {
            for (Class<?> clazz : new ArrayList<>(TABLES.keySet())) {
                delete(clazz.asSubclass(RealmModel.class));
            }
        }
    }

    /**
     * Only sets the flag; queries and writes still work afterwards.
     */
    @Override
    public void close() {
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }

    // Store internals.

    static List<RealmModel> table(Class<?> clazz) {
        return TABLES.computeIfAbsent(clazz, c -> new ArrayList<>());
    }

    static boolean inTransaction() {
        return depth > 0 && Thread.holdsLock(TABLES);
    }

    static void changed(Class<?> clazz) {
        version++;
        touch(clazz);
    }

    static void touch(Class<?> clazz) {
        touched.add(clazz);
    }

    private static void commit() {
        version++;
        LISTENED.removeIf(results -> !results.isValid());
        for (RealmResults<?> results : LISTENED) {
            if (touched.contains(results.query.clazz)) {
                new Handler(Looper.getMainLooper()).post(results::notifyListeners);
            }
        }
        touched.clear();
    }

    static void remove(RealmModel object) {
        List<RealmModel> rows = table(object.getClass());
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i) == object) {
                rows.remove(i);
                ((RealmObject) object).state = RealmObject.DELETED;
                changed(object.getClass());
                return;
            }
        }
    }

    // Persisted fields: the Java backing fields below RealmObject, without static, synthetic and @Ignore ones.
    static List<Field> fields(Class<?> clazz) {
        return FIELDS.computeIfAbsent(clazz, c -> {
            List<Field> fields = new ArrayList<>();
            for (Class<?> k = c; k != RealmObject.class && k != Object.class; k = k.getSuperclass()) {
                for (Field f : k.getDeclaredFields()) {
                    if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic() && !f.isAnnotationPresent(Ignore.class)) {
                        f.setAccessible(true);
                        fields.add(f);
                    }
                }
            }
            return fields;
        });
    }

    static Field field(Class<?> clazz, String name) {
        for (Field f : fields(clazz)) {
            if (f.getName().equals(name)) {
                return f;
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + name + "' in " + clazz.getSimpleName());
    }

    static Object get(Field f, Object object) {
        try {
            return f.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field f, Object object, Object value) {
        try {
            f.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <E> E newInstance(Class<E> clazz) {
        try {
            Constructor<E> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    // Deep upsert by @PrimaryKey: the stored instance with the same key takes the new values, else a new one is stored.
    @SuppressWarnings("unchecked")
    private static <E> E upsert(E object, Map<Object, Object> cache) {
        if (object == null || object instanceof RealmObject && ((RealmObject) object).state == RealmObject.MANAGED) {
            return object;
        }
        if (cache.containsKey(object)) {
            return (E) cache.get(object);
        }
        Class<?> clazz = object.getClass();
        E target = null;
        for (Field f : fields(clazz)) {
            if (f.isAnnotationPresent(PrimaryKey.class)) {
                Object key = get(f, object);
                for (RealmModel row : table(clazz)) {
                    if (Objects.equals(key, get(f, row))) {
                        target = (E) row;
                        break;
                    }
                }
            }
        }
        if (target == null) {
            target = (E) newInstance(clazz);
            ((RealmObject) target).state = RealmObject.MANAGED;
            table(clazz).add((RealmModel) target);
        }
        cache.put(object, target);
        for (Field f : fields(clazz)) {
            Object value = get(f, object);
            if (value instanceof RealmList) {
                RealmList<Object> list = new RealmList<>();
                for (Object element : (RealmList<?>) value) {
                    list.add(element instanceof RealmModel ? upsert(element, cache) : element);
                }
                value = list;
            } else if (value instanceof RealmModel) {
                value = upsert(value, cache);
            }
            set(f, target, value);
        }
        changed(clazz);
        return target;
    }

    // Deep detached copy; @Ignore fields keep the defaults of the new instance.
    @SuppressWarnings("unchecked")
    private static <E> E detach(E object, Map<Object, Object> cache) {
        if (object == null) {
            return null;
        }
        if (cache.containsKey(object)) {
            return (E) cache.get(object);
        }
        E copy = (E) newInstance(object.getClass());
        cache.put(object, copy);
        for (Field f : fields(object.getClass())) {
            Object value = get(f, object);
            if (value instanceof RealmList) {
                RealmList<Object> list = new RealmList<>();
                for (Object element : (RealmList<?>) value) {
                    list.add(element instanceof RealmModel ? detach(element, cache) : element);
                }
                value = list;
            } else if (value instanceof RealmModel) {
                value = detach(value, cache);
            }
            set(f, copy, value);
        }
        return copy;
    }
}
