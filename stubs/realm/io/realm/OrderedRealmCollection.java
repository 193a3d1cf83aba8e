/*
 * Stand-in for Realm (io.realm): the list view shared by RealmResults and RealmList.
 */
package io.realm;

import java.util.List;

public interface OrderedRealmCollection<E> extends List<E> {
    /** A query over the elements of this collection. */
    RealmQuery<E> where();

    boolean isValid();

    boolean isManaged();

    boolean isLoaded();

    /** Deletes every element from the store; true when there was one to delete. */
    boolean deleteAllFromRealm();
}
