// Stand-in for Realm Java's io.realm.exceptions.RealmFileException (see io/realm/Realm.java).
package io.realm.exceptions;

/** The Realm file cannot be opened: unreadable, not a Realm file, or encrypted with another key. */
public class RealmFileException extends RealmException {

    public enum Kind { ACCESS_ERROR, BAD_HISTORY, PERMISSION_DENIED, EXISTS, NOT_FOUND, INCOMPATIBLE_LOCK_FILE, FORMAT_UPGRADE_REQUIRED }

    private final Kind kind;

    public RealmFileException(Kind kind, String message) {
        super(message);
        this.kind = kind;
    }

    public RealmFileException(Kind kind, String message, Throwable cause) {
        super(message, cause);
        this.kind = kind;
    }

    public Kind getKind() {
        return kind;
    }
}
