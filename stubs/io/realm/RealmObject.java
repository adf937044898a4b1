// Part of the Realm stand-in (see Realm.java): the base class of the app's models.
package io.realm;

/**
 * A model object is managed when it is one of a Realm's stored objects (from createObject,
 * copyToRealm, a query, a link) and detached otherwise (a new object, copyFromRealm). A managed
 * object is valid until it is deleted or its file's last Realm instance is closed.
 */
public abstract class RealmObject {

    transient RealmStore realm$store;
    transient boolean realm$deleted;
    /** What findFirstAsync returns when nothing matched: managed, never valid. */
    transient boolean realm$placeholder;

    public final boolean isValid() {
        return realm$store != null && !realm$deleted && realm$store.isLoaded();
    }

    public final boolean isManaged() {
        return realm$store != null;
    }

    public final boolean isLoaded() {
        // Always true here because async queries finish before returning; in Realm it is false
        // until an async query has loaded.
        return true;
    }

    public final void deleteFromRealm() {
        if (realm$store == null) {
            throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        }
        if (!isValid()) {
            throw new IllegalStateException("Object malformed: missing object in Realm. Make sure to instantiate RealmObjects with Realm.createObject()");
        }
        realm$store.checkInTransaction();
        realm$store.delete(this);
    }

    public final <E extends RealmObject> void addChangeListener(RealmObjectChangeListener<E> listener) {
        checkManaged();
        realm$store.addListener(null, this, listener);
    }

    public final <E extends RealmObject> void addChangeListener(RealmChangeListener<E> listener) {
        checkManaged();
        realm$store.addListener(null, this, listener);
    }

    public final void removeChangeListener(RealmObjectChangeListener<?> listener) {
        checkManaged();
        realm$store.removeListener(this, listener);
    }

    public final void removeChangeListener(RealmChangeListener<?> listener) {
        checkManaged();
        realm$store.removeListener(this, listener);
    }

    private void checkManaged() {
        if (realm$store == null) {
            throw new IllegalArgumentException("Cannot add/remove listener from unmanaged RealmObject (created outside of Realm)");
        }
    }

}
