/*
 * Counts a table's rows with a full query ordered by _id, so the table must have an _id column.
 */
package com.ralneria.gjcr1.utils;

import android.database.Cursor;

import net.sqlcipher.database.SQLiteDatabase;

public class TableChecker {

    public int countRows(SQLiteDatabase db, String table) {

        Cursor cursor = db.query(table, null, null, null, null, null, "_id asc");

        cursor.moveToFirst();

        int count = cursor.getCount();

        cursor.close();
        return count;
    }
}
