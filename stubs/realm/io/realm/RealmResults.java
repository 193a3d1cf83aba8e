/*
 * Stand-in for Realm (io.realm): the live result of a query. It keeps its query and runs it again
 * when read after the store has changed, so it always shows the committed data. Iteration walks
 * the rows as they were when the iteration began.
 */
package io.realm;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.List;

public class RealmResults<E> extends AbstractList<E> implements OrderedRealmCollection<E> {
    private final Realm realm;
    final RealmQuery<E> query;
    private List<E> rows;
    private long rowsVersion = -1;

    RealmResults(Realm realm, RealmQuery<E> query) {
        this.realm = realm;
        this.query = query;
    }

    /** The current rows; the list is never changed afterwards, a new run gives a new list. */
    private List<E> rows() {
        synchronized (RealmStore.LOCK) {
            if (rowsVersion != RealmStore.version) {
                long version = RealmStore.version;
                rows = query.run();
                rowsVersion = version;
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
        return rows().iterator();
    }

    @Override
    public RealmQuery<E> where() {
        return new RealmQuery<>(realm, query.cls, this);
    }

    public RealmResults<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    /** Results ordered by this field first, keeping the earlier order among equal values. */
    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        return new RealmResults<>(realm, query.copy().sort(fieldName, sortOrder));
    }

    @Override
    public boolean deleteAllFromRealm() {
        synchronized (RealmStore.LOCK) {
            List<E> current = rows();
            for (E item : current) {
                RealmStore.delete((RealmObject) item);
            }
            return !current.isEmpty();
        }
    }

    /** Valid while the Realm that made it is open. */
    @Override
    public boolean isValid() {
        return realm == null || !realm.closed;
    }

    @Override
    public boolean isManaged() {
        return true;
    }

    @Override
    public boolean isLoaded() {
        return true;
    }

    /** Calls the listener on this thread's Looper after each commit that changes this class. */
    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        RealmStore.addListener(this, listener);
    }

    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        RealmStore.removeListener(this, listener);
    }
}
