/*
 * Stand-in for Realm (io.realm): configuration of the in-memory store. There is one store per
 * process and no schema file, so the modules given to the builder need no further handling.
 */
package io.realm;

public class RealmConfiguration {

    public static class Builder {
        public Builder modules(Object baseModule, Object... additionalModules) {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration();
        }
    }
}
