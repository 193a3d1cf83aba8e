/*
 * Stand-in for Realm (io.realm): callback run on the registering thread's Looper after a commit
 * that changed the watched object or the watched results' class.
 */
package io.realm;

public interface RealmChangeListener<T> {
    void onChange(T t);
}
