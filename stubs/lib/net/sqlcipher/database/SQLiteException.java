// Stand-in for SQLCipher's net.sqlcipher.database.SQLiteException (no registry serves a build of
// SQLCipher that runs off Android). Own code, written from its callers: Chushi catches it before
// Exception. It is unchecked, as the callers' try blocks declare nothing, and it extends Android's
// SQLiteException so code catching that one catches it too.
package net.sqlcipher.database;

public class SQLiteException extends android.database.sqlite.SQLiteException {

    public SQLiteException(String message) {
        super(message);
    }

    public SQLiteException(String message, Throwable cause) {
        super(message, cause);
    }
}
