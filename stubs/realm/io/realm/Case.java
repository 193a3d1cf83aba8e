/*
 * Stand-in for Realm (io.realm): whether RealmQuery.contains compares letters with their case.
 */
package io.realm;

public enum Case {
    SENSITIVE,
    INSENSITIVE
}
