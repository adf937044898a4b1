// Stand-in for Realm Java's io.realm.ObjectChangeSet (see Realm.java).
package io.realm;

/** The stand-in does not track single fields: it tells only whether the object was deleted. */
public interface ObjectChangeSet {
    boolean isDeleted();

    String[] getChangedFields();

    boolean isFieldChanged(String fieldName);
}
