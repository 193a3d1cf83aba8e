/*
 * Stand-in for Realm (io.realm): base class of the stored entities. A managed object is the very
 * instance kept in the in-memory store, so its setters change the stored data; deleting it marks
 * it invalid and drops it from the store and from the links that point at it.
 */
package io.realm;

public abstract class RealmObject implements RealmModel {
    /** True for the instances held by the store; false for objects made with new or copyFromRealm. */
    transient boolean managed;
    /** Set once the object is deleted from the store (or removed by a cancelled transaction). */
    transient volatile boolean deleted;

    /** Unmanaged objects are always valid; a managed one until it is deleted. */
    public final boolean isValid() {
        return !deleted;
    }

    public boolean isManaged() {
        return managed;
    }

    public final void deleteFromRealm() {
        synchronized (RealmStore.LOCK) {
            RealmStore.delete(this);
        }
    }

    /** Calls the listener on this thread's Looper after each commit that changes or deletes this object. */
    public final <E extends RealmModel> void addChangeListener(RealmChangeListener<E> listener) {
        if (!managed) {
            throw new IllegalArgumentException("Only managed objects can have change listeners");
        }
        RealmStore.addListener(this, listener);
    }

    public final <E extends RealmModel> void removeChangeListener(RealmChangeListener<E> listener) {
        RealmStore.removeListener(this, listener);
    }
}
