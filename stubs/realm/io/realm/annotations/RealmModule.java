/*
 * Stand-in for Realm (io.realm.annotations): names the classes of a schema module. The in-memory
 * store accepts any RealmObject, so the list only documents the schema.
 */
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RealmModule {
    boolean library() default false;

    Class<?>[] classes() default {};
}
