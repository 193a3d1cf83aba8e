/*
 * Stand-in for Realm (io.realm): sort order of RealmQuery.sort and RealmResults.sort.
 */
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
