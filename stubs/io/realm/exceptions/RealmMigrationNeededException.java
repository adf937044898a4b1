// Stand-in for Realm Java's io.realm.exceptions.RealmMigrationNeededException (see io/realm/Realm.java).
package io.realm.exceptions;

/** The file's schema version differs from the configuration's and no migration was given. */
public class RealmMigrationNeededException extends RuntimeException {
    private final String canonicalRealmPath;

    public RealmMigrationNeededException(String canonicalRealmPath, String detailMessage) {
        super(detailMessage);
        this.canonicalRealmPath = canonicalRealmPath;
    }

    public String getPath() {
        return canonicalRealmPath;
    }
}
