/*
 * Stand-in for Realm (io.realm.exceptions): the error Realm gives for a schema that needs a
 * migration. The in-memory store starts empty each process, so it never throws it.
 */
package io.realm.exceptions;

public class RealmMigrationNeededException extends RuntimeException {
}
