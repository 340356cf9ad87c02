// Stand-in for Realm: its native library is Android-only; filters and sorts the in-memory store by field name.
package io.realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E extends RealmModel> {

    final Realm realm;
    final Class<E> clazz;
    private final List<Predicate<Object>> filters = new ArrayList<>();
    private Comparator<Object> order;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return filter(fieldName, v -> same(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return filter(fieldName, v -> same(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return filter(fieldName, v -> same(v, value));
    }

    public RealmQuery<E> notEqualTo(String fieldName, String value) {
        return filter(fieldName, v -> !same(v, value));
    }

    public RealmQuery<E> isNull(String fieldName) {
        return filter(fieldName, Objects::isNull);
    }

    public RealmQuery<E> isNotNull(String fieldName) {
        return filter(fieldName, Objects::nonNull);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, Date value) {
        return filter(fieldName, v -> v != null && ((Date) v).compareTo(value) >= 0);
    }

    public RealmQuery<E> in(String fieldName, String[] values) {
        return filter(fieldName, v -> Arrays.asList(values).contains(v));
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        Comparator<Object> c = Comparator.comparing(o -> (Comparable<Object>) value(o, fieldName), Comparator.nullsFirst(Comparator.naturalOrder()));
        c = sortOrder == Sort.DESCENDING ? c.reversed() : c;
        order = order == null ? c : order.thenComparing(c);
        return this;
    }

    public RealmQuery<E> sort(String fieldName1, Sort sortOrder1, String fieldName2, Sort sortOrder2) {
        return sort(fieldName1, sortOrder1).sort(fieldName2, sortOrder2);
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(this, false);
    }

    public RealmResults<E> findAllAsync() {
        return new RealmResults<>(this, true);
    }

    /**
     * Runs at once on the calling thread and returns the stored instance itself, not a proxy.
     */
    public E findFirst() {
        List<E> rows = evaluate();
        return rows.isEmpty() ? null : rows.get(0);
    }

    private RealmQuery<E> filter(String fieldName, Predicate<Object> test) {
        filters.add(o -> test.test(value(o, fieldName)));
        return this;
    }

    private static boolean same(Object stored, Object value) {
        if (stored instanceof Number && value instanceof Number) {
            return ((Number) stored).longValue() == ((Number) value).longValue();
        }
        return Objects.equals(stored, value);
    }

    // A dotted name follows links, e.g. "shiftSchedule.startTime"; a null link gives null.
    private static Object value(Object object, String path) {
        for (String name : path.split("\\.")) {
            if (object == null) {
                return null;
            }
            object = Realm.get(Realm.field(object.getClass(), name), object);
        }
        return object;
    }

    // Rows that match now; a query inside a transaction counts its class as touched, as its rows may be written through.
    @SuppressWarnings("unchecked")
    List<E> evaluate() {
        synchronized (Realm.TABLES) {
            if (Realm.inTransaction()) {
                Realm.touch(clazz);
            }
            List<E> rows = new ArrayList<>();
            for (RealmModel row : Realm.table(clazz)) {
                if (filters.stream().allMatch(f -> f.test(row))) {
                    rows.add((E) row);
                }
            }
            if (order != null) {
                rows.sort(order);
            }
            return rows;
        }
    }
}
