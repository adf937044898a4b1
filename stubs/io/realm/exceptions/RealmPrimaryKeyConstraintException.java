// Stand-in for Realm Java's io.realm.exceptions.RealmPrimaryKeyConstraintException (see io/realm/Realm.java).
package io.realm.exceptions;

/** Thrown when an object is created with a primary key value that is already stored. */
public class RealmPrimaryKeyConstraintException extends RealmException {
    public RealmPrimaryKeyConstraintException(String detailMessage) {
        super(detailMessage);
    }
}
