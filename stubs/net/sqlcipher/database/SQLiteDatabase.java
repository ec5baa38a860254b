/*
 * Stand-in for SQLCipher's SQLiteDatabase. SQLCipher is served only as an Android archive whose
 * native library does not load on the JVM, so this class hands each member that configlib and its
 * app call on to android.database.sqlite.SQLiteDatabase. It does not encrypt: the password is
 * accepted and not used.
 */
package net.sqlcipher.database;

import android.content.ContentValues;
import android.database.Cursor;

public class SQLiteDatabase {
    private final android.database.sqlite.SQLiteDatabase mDatabase;

    private SQLiteDatabase(android.database.sqlite.SQLiteDatabase database) {
        mDatabase = database;
    }

    public static SQLiteDatabase openOrCreateDatabase(String path, String password) {
        // The file stays plain SQLite, readable without the password, unlike SQLCipher.
        return new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(path, null));
    }

    public void execSQL(String sql) {
        mDatabase.execSQL(sql);
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy,
            String having, String orderBy) {
        return mDatabase.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return mDatabase.insert(table, nullColumnHack, values);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return mDatabase.delete(table, whereClause, whereArgs);
    }

    public void beginTransaction() {
        mDatabase.beginTransaction();
    }

    public void setTransactionSuccessful() {
        mDatabase.setTransactionSuccessful();
    }

    public void endTransaction() {
        mDatabase.endTransaction();
    }
}
