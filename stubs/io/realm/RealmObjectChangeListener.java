// Stand-in for Realm Java's io.realm.RealmObjectChangeListener (see Realm.java).
package io.realm;

public interface RealmObjectChangeListener<T> {
    void onChange(T t, ObjectChangeSet changeSet);
}
