// Part of the Realm stand-in (see Realm.java): the classes of a file during a migration.
package io.realm;

public class RealmSchema {

    private final RealmStore.RawDb db;

    RealmSchema(RealmStore.RawDb db) {
        this.db = db;
    }

    /** The class by its simple name ("Premise"), or null when the file has none. */
    public RealmObjectSchema get(String className) {
        RealmStore.RawClass c = db.byName(className);
        return c == null ? null : new RealmObjectSchema(c);
    }

    public boolean contains(String className) {
        return db.byName(className) != null;
    }

    /**
     * Unlike Realm, an empty class name is not rejected with IllegalArgumentException.
     */
    public RealmObjectSchema create(String className) {
        if (contains(className)) throw new IllegalArgumentException("Class already exists: " + className);
        RealmStore.RawClass c = new RealmStore.RawClass();
        c.name = className;
        db.classes.add(c);
        return new RealmObjectSchema(c);
    }

}
