/*
 * Stand-in for Realm (io.realm): a query over one class of the store, or over the elements of a
 * RealmList or RealmResults. Field names are the Java field names; a dotted path such as
 * "units.name" follows object and list links and matches when any reached value matches.
 */
package io.realm;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

public class RealmQuery<E> {
    private final Realm realm;
    /** Queried class; null for a query over a list, whose elements carry their own class. */
    final Class<E> cls;
    /** The RealmList or RealmResults queried, or null for every stored object of cls. */
    private final Iterable<?> source;
    private final List<Predicate<Object>> conditions = new ArrayList<>();
    private final List<String> sortFields = new ArrayList<>();
    private final List<Sort> sortOrders = new ArrayList<>();
    private boolean negateNext;

    RealmQuery(Realm realm, Class<E> cls, Iterable<?> source) {
        this.realm = realm;
        this.cls = cls;
        this.source = source;
    }

    /** A copy that later changes to this query do not affect. */
    RealmQuery<E> copy() {
        RealmQuery<E> copy = new RealmQuery<>(realm, cls, source);
        copy.conditions.addAll(conditions);
        copy.sortFields.addAll(sortFields);
        copy.sortOrders.addAll(sortOrders);
        return copy;
    }

    public RealmQuery<E> equalTo(String fieldName, Object value) {
        return add(fieldName, v -> RealmStore.same(v, value));
    }

    public RealmQuery<E> in(String fieldName, Long[] values) {
        return add(fieldName, v -> {
            for (Long value : values) {
                if (RealmStore.same(v, value)) return true;
            }
            return false;
        });
    }

    public RealmQuery<E> contains(String fieldName, String value, Case casing) {
        boolean ignoreCase = casing == Case.INSENSITIVE;
        String part = ignoreCase ? value.toLowerCase(Locale.ROOT) : value;
        return add(fieldName, v -> v instanceof String
                && (ignoreCase ? ((String) v).toLowerCase(Locale.ROOT) : (String) v).contains(part));
    }

    public RealmQuery<E> lessThan(String fieldName, long value) {
        return add(fieldName, v -> v instanceof Number && RealmStore.compare(v, value) < 0);
    }

    public RealmQuery<E> greaterThan(String fieldName, long value) {
        return add(fieldName, v -> v instanceof Number && RealmStore.compare(v, value) > 0);
    }

    /** Negates the next condition. */
    public RealmQuery<E> not() {
        negateNext = true;
        return this;
    }

    public RealmQuery<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    /** A later sort is the primary order; earlier ones order the rows it finds equal. */
    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        sortFields.add(fieldName);
        sortOrders.add(sortOrder);
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, copy());
    }

    public E findFirst() {
        List<E> rows = run();
        return rows.isEmpty() ? null : rows.get(0);
    }

    public long count() {
        return run().size();
    }

    private RealmQuery<E> add(String fieldName, Predicate<Object> test) {
        String[] path = fieldName.split("\\.");
        boolean negate = negateNext;
        negateNext = false;
        conditions.add(object -> {
            for (Object value : RealmStore.values(object, path)) {
                if (test.test(value)) return !negate;
            }
            return negate;
        });
        return this;
    }

    /** Matching objects, in the requested order. */
    @SuppressWarnings("unchecked")
    List<E> run() {
        synchronized (RealmStore.LOCK) {
            List<E> rows = new ArrayList<>();
            next:
            for (Object object : source == null ? RealmStore.table(cls) : source) {
                if (object == null || ((RealmObject) object).deleted) continue;
                for (Predicate<Object> condition : conditions) {
                    if (!condition.test(object)) continue next;
                }
                rows.add((E) object);
            }
            for (int i = 0; i < sortFields.size(); i++) {
                String[] path = sortFields.get(i).split("\\.");
                Comparator<Object> order = (a, b) ->
                        RealmStore.compare(first(RealmStore.values(a, path)), first(RealmStore.values(b, path)));
                rows.sort(sortOrders.get(i) == Sort.DESCENDING ? order.reversed() : order);
            }
            return rows;
        }
    }

    private static Object first(List<Object> values) {
        return values.isEmpty() ? null : values.get(0);
    }
}
