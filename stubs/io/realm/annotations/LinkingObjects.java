// Stand-in for Realm Java's io.realm.annotations.LinkingObjects (see io/realm/Realm.java).
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A computed RealmResults field of a managed object: the objects of the field's element class whose
 * link or list field named {@link #value()} points at this object. Null on unmanaged objects.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface LinkingObjects {
    String value();
}
