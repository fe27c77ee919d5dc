// Stand-in for SQLCipher's net.sqlcipher.database.SQLiteOpenHelper (no registry serves a build of
// SQLCipher that runs off Android). Own code, written from its callers: DbHelper extends it, and
// Chushi, Xinjian and GameConfig call getWritableDatabase(key) and close().
//
// The file is a plain SQLite file under context.getDatabasePath(name). Nothing is encrypted, but
// the key is enforced: a new file records a salted SHA-256 of its key (never the key) in the side
// table key_check, and opening it with another key throws SQLiteException, as the real library
// refuses a wrong key. A file without that table was not made here; like an unencrypted file it
// opens only with the empty key.
package net.sqlcipher.database;

import android.content.Context;
import android.database.Cursor;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

public abstract class SQLiteOpenHelper {

    private static final String KEY_TABLE = "key_check";

    private final Context context;
    private final String name;
    private final int version;

    private SQLiteDatabase database;
    private String openSalt;
    private String openHash;

    /**
     * The factory is ignored (every caller passes null).
     */
    public SQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                            int version) {
        if (version < 1) {
            throw new IllegalArgumentException("Version must be >= 1, was " + version);
        }
        this.context = context;
        this.name = name;
        this.version = version;
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    public void onOpen(SQLiteDatabase db) {
    }

    /**
     * Opens (or creates) the file with this key. While it stays open, the same key gets the same
     * database back; another key is refused.
     */
    public synchronized SQLiteDatabase getWritableDatabase(String key) {
        // Unlike SQLCipher, whose helper returns the open database as it is without checking the
        // key, this helper refuses another key even while the file is open.
        if (database != null && database.db.isOpen()) {
            if (!hash(openSalt, key).equals(openHash)) {
                throw wrongKey();
            }
            return database;
        }
        database = null;

        File file = context.getDatabasePath(name);
        boolean fresh = !file.exists() || file.length() == 0;
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        android.database.sqlite.SQLiteDatabase raw;
        try {
            raw = android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(file, null);
        } catch (android.database.sqlite.SQLiteException e) {
            throw SQLiteDatabase.translate(e);
        }

        try {
            String[] stored = fresh ? recordKey(raw, key) : readKey(raw);
            if (!hash(stored[0], key).equals(stored[1])) {
                throw wrongKey();
            }
            SQLiteDatabase db = new SQLiteDatabase(raw);
            int current = raw.getVersion();
            if (current != version) {
                raw.beginTransaction();
                try {
                    if (current == 0) {
                        onCreate(db);
                    } else if (current < version) {
                        onUpgrade(db, current, version);
                    } else {
                        throw new SQLiteException("Can't downgrade database from version "
                                + current + " to " + version);
                    }
                    raw.setVersion(version);
                    raw.setTransactionSuccessful();
                } finally {
                    raw.endTransaction();
                }
            }
            onOpen(db);
            database = db;
            openSalt = stored[0];
            openHash = stored[1];
            return db;
        } catch (RuntimeException e) {
            raw.close();
            if (e instanceof android.database.sqlite.SQLiteException) {
                throw SQLiteDatabase.translate((android.database.sqlite.SQLiteException) e);
            }
            throw e;
        }
    }

    public synchronized void close() {
        if (database != null) {
            database.close();
            database = null;
        }
    }

    private static SQLiteException wrongKey() {
        return new SQLiteException("file is not a database (wrong key)");
    }

    /**
     * Returns {salt, hash} written for a new file.
     */
    private static String[] recordKey(android.database.sqlite.SQLiteDatabase raw, String key) {
        byte[] saltBytes = new byte[16];
        new SecureRandom().nextBytes(saltBytes);
        String salt = hex(saltBytes);
        String hash = hash(salt, key);
        // Unlike SQLCipher, this adds a key_check table to the file itself, so any listing of
        // tables from sqlite_master shows it beside the app's own.
        raw.execSQL("create table if not exists " + KEY_TABLE + "(salt text, hash text)");
        raw.execSQL("delete from " + KEY_TABLE);
        raw.execSQL("insert into " + KEY_TABLE + "(salt, hash) values(?, ?)",
                new Object[]{salt, hash});
        return new String[]{salt, hash};
    }

    /**
     * Returns {salt, hash} stored in the file; a file without them counts as made with "".
     */
    private static String[] readKey(android.database.sqlite.SQLiteDatabase raw) {
        Cursor table = raw.rawQuery(
                "select name from sqlite_master where type='table' and name=?",
                new String[]{KEY_TABLE});
        boolean hasTable;
        try {
            hasTable = table.moveToFirst();
        } finally {
            table.close();
        }
        if (hasTable) {
            Cursor row = raw.rawQuery("select salt, hash from " + KEY_TABLE, null);
            try {
                if (row.moveToFirst()) {
                    return new String[]{row.getString(0), row.getString(1)};
                }
            } finally {
                row.close();
            }
        }
        return new String[]{"", hash("", "")};
    }

    private static String hash(String salt, String key) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(salt.getBytes(StandardCharsets.UTF_8));
            digest.update((byte) 0);
            digest.update((key == null ? "" : key).getBytes(StandardCharsets.UTF_8));
            return hex(digest.digest());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
