/*
 * Stand-in for Realm (io.realm): a list field of an entity. Unmanaged it is a plain list; the
 * store gives each stored object its own managed list, which queries and cascade deletes use.
 */
package io.realm;

import java.util.ArrayList;
import java.util.Iterator;

public class RealmList<E> extends ArrayList<E> implements OrderedRealmCollection<E> {
    /** The stored object holding this list, or null while the list is unmanaged. */
    transient RealmObject owner;

    public RealmList() {
    }

    @Override
    public RealmQuery<E> where() {
        return new RealmQuery<>(null, null, this);
    }

    @Override
    public boolean isValid() {
        return owner == null || owner.isValid();
    }

    @Override
    public boolean isManaged() {
        return owner != null;
    }

    @Override
    public boolean isLoaded() {
        return true;
    }

    /**
     * Walks the elements as they were when the iteration began: a transaction on another thread
     * may change a stored list meanwhile, which Realm never shows an iteration under way.
     */
    @Override
    public Iterator<E> iterator() {
        synchronized (RealmStore.LOCK) {
            return new ArrayList<>(this).iterator();
        }
    }

    /** Deletes every element from the store and empties the list. */
    @Override
    public boolean deleteAllFromRealm() {
        synchronized (RealmStore.LOCK) {
            boolean any = !isEmpty();
            for (E item : this) {
                RealmStore.delete((RealmObject) item);
            }
            clear();
            return any;
        }
    }
}
