// Stand-in for SQLCipher's net.sqlcipher.database.SQLiteDatabase (no registry serves a build of
// SQLCipher that runs off Android: its AAR holds only Android .so files). Own code, written from
// its callers (Chushi, Xinjian, GameConfig, TableChecker, DbHelper): it wraps a plain
// android.database.sqlite.SQLiteDatabase. Nothing is encrypted; SQLiteOpenHelper checks the key
// a file was made with and refuses another one.
package net.sqlcipher.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

public class SQLiteDatabase {

    /**
     * Only named by DbHelper's constructor; every caller passes null and the stand-in ignores it.
     */
    public interface CursorFactory {
    }

    final android.database.sqlite.SQLiteDatabase db;

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * The real library loads its native code here (Chushi, Xinjian). The stand-in has none.
     */
    public static void loadLibs(Context context) {
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy) {
        try {
            return db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
        } catch (android.database.sqlite.SQLiteException e) {
            throw translate(e);
        }
    }

    /**
     * Returns the new row id, or -1 when the row could not be written.
     */
    public long insert(String table, String nullColumnHack, ContentValues values) {
        return db.insert(table, nullColumnHack, values);
    }

    public void execSQL(String sql) {
        try {
            db.execSQL(sql);
        } catch (android.database.sqlite.SQLiteException e) {
            throw translate(e);
        }
    }

    public void beginTransaction() {
        db.beginTransaction();
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        db.endTransaction();
    }

    /**
     * Closing twice does nothing the second time (Chushi closes the helper, then the database).
     */
    public void close() {
        if (db.isOpen()) {
            db.close();
        }
    }

    static SQLiteException translate(android.database.sqlite.SQLiteException e) {
        if (e instanceof SQLiteException) {
            return (SQLiteException) e;
        }
        return new SQLiteException(e.getMessage(), e);
    }
}
