/*
 * Stand-in for Realm (io.realm): the one in-memory store that every Realm instance of the process
 * shares. It keeps the managed objects of each class, copies objects in and out by reflection on
 * their Java fields, runs write transactions one at a time (snapshot at begin, so a cancel can
 * restore it and a commit can tell which objects and classes changed) and posts change
 * notifications to the Looper of each listener's thread.
 */
package io.realm;

import android.os.Handler;
import android.os.Looper;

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
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantLock;

final class RealmStore {
    /** Guards the tables, the objects' links and the listener list. */
    static final Object LOCK = new Object();
    /** Held by the thread inside a write transaction, from begin to commit or cancel. */
    private static final ReentrantLock WRITE = new ReentrantLock();
    /** Runs executeTransactionAsync bodies. */
    static final ExecutorService ASYNC = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "realm-async-transaction");
        thread.setDaemon(true);
        return thread;
    });

    private static final Map<Class<?>, List<RealmObject>> TABLES = new HashMap<>();
    private static final Map<Class<?>, Field[]> FIELDS = new ConcurrentHashMap<>();
    private static final List<Listener> LISTENERS = new ArrayList<>();
    /** Raised on every insert, delete, commit and cancel; RealmResults re-run when it moved. */
    static volatile long version;
    /** Deleted objects are still in the tables or linked somewhere until purge runs. */
    private static boolean dirty;

    private RealmStore() {
    }

    private static final class Listener {
        final Object target;
        final RealmChangeListener<?> listener;
        final Handler handler;
        volatile boolean active = true;

        Listener(Object target, RealmChangeListener<?> listener, Handler handler) {
            this.target = target;
            this.listener = listener;
            this.handler = handler;
        }
    }

    /** The contents of a RealmList field at snapshot time. */
    private static final class ListState {
        final RealmList<Object> list;
        final Object[] items;

        ListState(RealmList<Object> list) {
            this.list = list;
            this.items = list.toArray();
        }
    }

    /** State of the store when a write transaction began. */
    static final class Transaction {
        final Map<Class<?>, List<RealmObject>> tables = new HashMap<>();
        final Map<RealmObject, Object[]> values = new IdentityHashMap<>();
    }

    // ---- reflection ----

    /** The persisted fields: every non-static, non-transient field declared below RealmObject. */
    static Field[] fields(Class<?> cls) {
        return FIELDS.computeIfAbsent(cls, c -> {
            List<Field> out = new ArrayList<>();
            for (Class<?> k = c; k != null && k != RealmObject.class && k != Object.class; k = k.getSuperclass()) {
                for (Field f : k.getDeclaredFields()) {
                    int mod = f.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()) continue;
                    f.setAccessible(true);
                    out.add(f);
                }
            }
            return out.toArray(new Field[0]);
        });
    }

    private static Field field(Class<?> cls, String name) {
        for (Field f : fields(cls)) {
            if (f.getName().equals(name)) return f;
        }
        throw new IllegalArgumentException("Invalid field name: '" + name + "' in " + cls.getSimpleName());
    }

    private static Field primaryKey(Class<?> cls) {
        for (Field f : fields(cls)) {
            if (f.isAnnotationPresent(io.realm.annotations.PrimaryKey.class)) return f;
        }
        return null;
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

    private static RealmObject newInstance(Class<?> cls) {
        try {
            Constructor<?> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            return (RealmObject) constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(cls.getName() + " needs a no-argument constructor", e);
        }
    }

    /** The values reached from object by a field path; lists along the way are flattened. */
    static List<Object> values(Object object, String[] path) {
        List<Object> current = Collections.singletonList(object);
        for (int i = 0; i < path.length; i++) {
            boolean last = i == path.length - 1;
            List<Object> next = new ArrayList<>();
            for (Object item : current) {
                if (item == null) continue;
                Object value = get(field(item.getClass(), path[i]), item);
                if (!last && value instanceof RealmList) {
                    next.addAll((RealmList<?>) value);
                } else if (last || value != null) {
                    next.add(value);
                }
            }
            current = next;
        }
        return current;
    }

    /** Equality as queries see it: numbers by value, linked objects by identity. */
    static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) return compare(a, b) == 0;
        if (a instanceof RealmObject || b instanceof RealmObject) return a == b;
        return Objects.equals(a, b);
    }

    /** Order used by sorts and range conditions; null comes first. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static int compare(Object a, Object b) {
        if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
        if (a instanceof Number && b instanceof Number) {
            if (isIntegral(a) && isIntegral(b)) return Long.compare(((Number) a).longValue(), ((Number) b).longValue());
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof Comparable && a.getClass() == b.getClass()) return ((Comparable) a).compareTo(b);
        return 0;
    }

    private static boolean isIntegral(Object n) {
        return n instanceof Long || n instanceof Integer || n instanceof Short || n instanceof Byte;
    }

    // ---- tables (callers hold LOCK) ----

    static List<RealmObject> table(Class<?> cls) {
        return TABLES.computeIfAbsent(cls, c -> new ArrayList<>());
    }

    /**
     * Stores a managed copy of an unmanaged object, or updates in place the stored object with the
     * same primary key, so every reference to it sees the new values. Linked objects and list
     * elements are stored the same way; already managed ones are linked as they are.
     */
    @SuppressWarnings("unchecked")
    static <E extends RealmModel> E copyOrUpdate(E object, Map<RealmObject, RealmObject> done) {
        RealmObject source = (RealmObject) object;
        if (source.managed) return object;
        RealmObject target = done.get(source);
        if (target != null) return (E) target;
        Class<?> cls = source.getClass();
        Field key = primaryKey(cls);
        if (key != null) {
            Object id = get(key, source);
            for (RealmObject stored : table(cls)) {
                if (!stored.deleted && same(get(key, stored), id)) {
                    target = stored;
                    break;
                }
            }
        }
        boolean fresh = target == null;
        if (fresh) target = newInstance(cls);
        done.put(source, target);
        for (Field f : fields(cls)) {
            Object value = get(f, source);
            if (value instanceof RealmObject) {
                value = copyOrUpdate((RealmObject) value, done);
            } else if (RealmList.class.isAssignableFrom(f.getType())) {
                // A stored object always has a list, empty when the source had none.
                List<Object> items = new ArrayList<>();
                if (value != null) {
                    for (Object item : (RealmList<?>) value) {
                        items.add(item instanceof RealmObject ? copyOrUpdate((RealmObject) item, done) : item);
                    }
                }
                RealmList<Object> list = fresh ? null : (RealmList<Object>) get(f, target);
                if (list == null) list = new RealmList<>();
                list.clear();
                list.addAll(items);
                list.owner = target;
                value = list;
            }
            set(f, target, value);
        }
        if (fresh) {
            target.managed = true;
            table(cls).add(target);
            version++;
        }
        return (E) target;
    }

    /** A detached deep copy; links to deleted objects are left out. */
    @SuppressWarnings("unchecked")
    static Object detach(Object value, Map<RealmObject, RealmObject> done) {
        if (value instanceof RealmObject) {
            RealmObject source = (RealmObject) value;
            if (source.deleted) return null;
            RealmObject copy = done.get(source);
            if (copy != null) return copy;
            copy = newInstance(source.getClass());
            done.put(source, copy);
            for (Field f : fields(source.getClass())) {
                set(f, copy, detach(get(f, source), done));
            }
            return copy;
        }
        if (value instanceof RealmList) {
            RealmList<Object> copy = new RealmList<>();
            for (Object item : (RealmList<Object>) value) {
                Object detached = detach(item, done);
                if (detached != null || item == null) copy.add(detached);
            }
            return copy;
        }
        return value;
    }

    static void delete(RealmObject object) {
        if (!object.managed) {
            throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed");
        }
        if (!object.deleted) {
            object.deleted = true;
            dirty = true;
            version++;
        }
    }

    /**
     * Removes deleted objects from the tables, from object links and from lists. Only when a write
     * transaction begins or commits: while one is open, other threads keep the committed links.
     */
    static void purge() {
        if (!dirty) return;
        dirty = false;
        for (List<RealmObject> rows : TABLES.values()) {
            rows.removeIf(o -> o.deleted);
        }
        for (List<RealmObject> rows : TABLES.values()) {
            for (RealmObject object : rows) {
                for (Field f : fields(object.getClass())) {
                    Object value = get(f, object);
                    if (value instanceof RealmObject && ((RealmObject) value).deleted) {
                        set(f, object, null);
                    } else if (value instanceof RealmList) {
                        ((RealmList<?>) value).removeIf(o -> o instanceof RealmObject && ((RealmObject) o).deleted);
                    }
                }
            }
        }
    }

    /** Empties the store (Realm.deleteRealm). */
    static void clear() {
        synchronized (LOCK) {
            for (List<RealmObject> rows : TABLES.values()) {
                for (RealmObject object : rows) object.deleted = true;
            }
            TABLES.clear();
            dirty = false;
            version++;
        }
    }

    // ---- transactions ----

    static Transaction begin() {
        WRITE.lock();
        synchronized (LOCK) {
            purge();
            Transaction tx = new Transaction();
            for (Map.Entry<Class<?>, List<RealmObject>> e : TABLES.entrySet()) {
                tx.tables.put(e.getKey(), new ArrayList<>(e.getValue()));
                for (RealmObject object : e.getValue()) tx.values.put(object, capture(object));
            }
            return tx;
        }
    }

    @SuppressWarnings("unchecked")
    private static Object[] capture(RealmObject object) {
        Field[] fields = fields(object.getClass());
        Object[] values = new Object[fields.length];
        for (int i = 0; i < fields.length; i++) {
            Object value = get(fields[i], object);
            values[i] = value instanceof RealmList ? new ListState((RealmList<Object>) value) : value;
        }
        return values;
    }

    private static boolean unchanged(Object[] before, Object[] after) {
        for (int i = 0; i < before.length; i++) {
            Object a = before[i];
            Object b = after[i];
            if (a instanceof ListState && b instanceof ListState) {
                ListState x = (ListState) a;
                ListState y = (ListState) b;
                if (x.list != y.list || x.items.length != y.items.length) return false;
                for (int k = 0; k < x.items.length; k++) {
                    if (x.items[k] != y.items[k]) return false;
                }
            } else if (a instanceof RealmObject || b instanceof RealmObject) {
                if (a != b) return false;
            } else if (!Objects.equals(a, b)) {
                return false;
            }
        }
        return true;
    }

    /** Ends the transaction and notifies the listeners of what it changed. */
    static void commit(Transaction tx) {
        try {
            synchronized (LOCK) {
                purge();
                Set<Class<?>> changedClasses = new HashSet<>();
                Set<RealmObject> changed = Collections.newSetFromMap(new IdentityHashMap<>());
                for (Map.Entry<RealmObject, Object[]> e : tx.values.entrySet()) {
                    RealmObject object = e.getKey();
                    if (object.deleted || !unchanged(e.getValue(), capture(object))) {
                        changed.add(object);
                        changedClasses.add(object.getClass());
                    }
                }
                for (Map.Entry<Class<?>, List<RealmObject>> e : TABLES.entrySet()) {
                    for (RealmObject object : e.getValue()) {
                        if (!tx.values.containsKey(object)) changedClasses.add(e.getKey());
                    }
                }
                version++;
                notifyListeners(changedClasses, changed);
            }
        } finally {
            WRITE.unlock();
        }
    }

    /** Puts the store back as it was when the transaction began. */
    static void cancel(Transaction tx) {
        try {
            synchronized (LOCK) {
                for (List<RealmObject> rows : TABLES.values()) {
                    for (RealmObject object : rows) {
                        if (!tx.values.containsKey(object)) object.deleted = true;
                    }
                }
                TABLES.clear();
                for (Map.Entry<Class<?>, List<RealmObject>> e : tx.tables.entrySet()) {
                    TABLES.put(e.getKey(), new ArrayList<>(e.getValue()));
                }
                for (Map.Entry<RealmObject, Object[]> e : tx.values.entrySet()) {
                    RealmObject object = e.getKey();
                    Field[] fields = fields(object.getClass());
                    Object[] values = e.getValue();
                    for (int i = 0; i < fields.length; i++) {
                        Object value = values[i];
                        if (value instanceof ListState) {
                            ListState state = (ListState) value;
                            state.list.clear();
                            Collections.addAll(state.list, state.items);
                            value = state.list;
                        }
                        set(fields[i], object, value);
                    }
                    object.deleted = false;
                }
                dirty = false;
                version++;
            }
        } finally {
            WRITE.unlock();
        }
    }

    // ---- change listeners ----

    static void addListener(Object target, RealmChangeListener<?> listener) {
        Looper looper = Looper.myLooper();
        if (looper == null) {
            throw new IllegalStateException("Change listeners need a thread with a Looper");
        }
        synchronized (LOCK) {
            for (Listener l : LISTENERS) {
                if (l.target == target && l.listener == listener) return;
            }
            LISTENERS.add(new Listener(target, listener, new Handler(looper)));
        }
    }

    static void removeListener(Object target, RealmChangeListener<?> listener) {
        synchronized (LOCK) {
            LISTENERS.removeIf(l -> {
                if (l.target != target || l.listener != listener) return false;
                l.active = false;
                return true;
            });
        }
    }

    /**
     * Results listeners fire when their class changed, or an object they hold links directly to a
     * changed object; object listeners when the object, or an object it links to directly, changed
     * or was deleted. A deleted object's listeners are then dropped, as it cannot change again.
     */
    @SuppressWarnings("unchecked")
    private static void notifyListeners(Set<Class<?>> changedClasses, Set<RealmObject> changed) {
        if (changedClasses.isEmpty()) return;
        for (Listener l : new ArrayList<>(LISTENERS)) {
            boolean fire;
            if (l.target instanceof RealmResults) {
                Class<?> cls = ((RealmResults<?>) l.target).query.cls;
                fire = cls == null || changedClasses.contains(cls);
                for (Object item : fire ? List.of() : (RealmResults<?>) l.target) {
                    fire = fire || linksChanged((RealmObject) item, changed);
                }
            } else {
                RealmObject object = (RealmObject) l.target;
                fire = changed.contains(object) || linksChanged(object, changed);
                if (object.deleted) LISTENERS.remove(l);
            }
            if (fire) {
                l.handler.post(() -> {
                    if (l.active) ((RealmChangeListener<Object>) l.listener).onChange(l.target);
                });
            }
        }
    }

    private static boolean linksChanged(RealmObject object, Set<RealmObject> changed) {
        for (Field f : fields(object.getClass())) {
            Object value = get(f, object);
            if (value instanceof RealmObject && changed.contains(value)) return true;
            if (value instanceof RealmList) {
                for (Object item : (RealmList<?>) value) {
                    if (changed.contains(item)) return true;
                }
            }
        }
        return false;
    }
}
