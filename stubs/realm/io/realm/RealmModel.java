/*
 * Stand-in for Realm (io.realm): marker interface of every class the in-memory store can hold.
 */
package io.realm;

public interface RealmModel {
}
