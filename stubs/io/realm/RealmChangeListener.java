// Stand-in for Realm Java's io.realm.RealmChangeListener (see Realm.java).
package io.realm;

/** Called on the registering thread's looper after each committed transaction. */
public interface RealmChangeListener<T> {
    void onChange(T t);
}
