/*
 * Stores string configuration values in one SQLite table (opened through SQLCipher), either shared
 * across users or tied to the user id fixed at construction. getValue and setValue both take their
 * row filter from getWhereClause and getWhereArgs, so a Global lookup matches on key alone while
 * any other scope also matches user_id. A write does not update a row in place: it deletes the
 * matching rows and inserts a fresh one inside one transaction. ctreateTable must have created the
 * table on the database before either call.
 */
package com.zaldedor.configlib.storage;

import android.content.ContentValues;
import android.database.Cursor;

import com.zaldedor.configlib.metadata.ParameterScope;
import com.zaldedor.configlib.utils.ISQLiteDatabaseGetter;

import net.sqlcipher.database.SQLiteDatabase;

public class DbKeyValueStorage implements KeyValueStorage {
    private final ISQLiteDatabaseGetter mDbHelper;
    /**
     * User id written into every row; for non-Global scopes it also goes into the row filter and
     * into serverid.
     */
    private final int mUserId;

    public interface Table {
        public static final String NAME = "cas_configuration";

        public interface Columns {
            public static final String KEY = "key";
            public static final String VALUE = "value";
            public static final String UPDATED_AT = "updated_at";
            public static final String USER_ID = "user_id";
            public static final String ID = "id";
            public static final String SERVER_ID = "serverid";
        }
    }

    private static final String SELECTION_GLOBAL = Table.Columns.KEY + "=?";
    /**
     * Two placeholders, which getWhereArgs binds to the key and then the user id.
     */
    private static final String SELECTION_USER = Table.Columns.KEY + "=?" + "AND " + Table.Columns.USER_ID + "=?";

    private static final String[] COLUMN_VALUE = new String[] { Table.Columns.VALUE };

    public DbKeyValueStorage(ISQLiteDatabaseGetter dbHelper, int userId) {
        mDbHelper = dbHelper;
        mUserId = userId;
    }

    @Override
    public String getValue(String key, ParameterScope scope) {
        SQLiteDatabase db = mDbHelper.getDatabase();
        Cursor cursor = db.query(Table.NAME, COLUMN_VALUE, getWhereClause(scope), getWhereArgs(key, scope), null,
                null, null);
        try {
            if (cursor.moveToNext() == true) {
                // Only the first matching row is read; a missing row and a NULL value both come
                // back as null.
                return cursor.isNull(0) ? null : cursor.getString(0);
            } else {
                return null;
            }
        } finally {
            cursor.close();
        }
    }

    @Override
    public void setValue(String key, String value, ParameterScope scope) {
        ContentValues cv = new ContentValues();
        cv.put(Table.Columns.VALUE, value);
        cv.put(Table.Columns.USER_ID, mUserId);
        // Whole seconds since the epoch, e.g. a clock reading of 12345 ms is stored as 12.
        cv.put(Table.Columns.UPDATED_AT, System.currentTimeMillis() / 1000);
        cv.put(Table.Columns.KEY, key);
        // serverid is the bare key for Global scope and the key with the user id appended
        // otherwise, e.g. key "timeout" and user 7 give "timeout7".
        if (scope == ParameterScope.Global)
            cv.put(Table.Columns.SERVER_ID, key);
        else
            cv.put(Table.Columns.SERVER_ID, key + mUserId);

        SQLiteDatabase db = mDbHelper.getDatabase();
        // The table has no unique constraint, so this delete-then-insert pair is what keeps one
        // row per key (and user); the transaction commits both steps together or neither. A Global
        // delete matches rows of every user with that key.
        db.beginTransaction();
        try {
            db.delete(Table.NAME, getWhereClause(scope), getWhereArgs(key, scope));
            db.insert(Table.NAME, null, cv);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public int getUserId() {
        return mUserId;
    }

    private String[] getWhereArgs(String key, ParameterScope scope) {
        if (scope == ParameterScope.Global)
            return new String[] { key };
        return new String[] { key, Integer.toString(mUserId) };
    }

    private static String getWhereClause(ParameterScope scope) {
        return (scope == ParameterScope.Global) ? SELECTION_GLOBAL : SELECTION_USER;
    }



    /**
     * id is the autoincrement primary key and no other column is constrained.
     */
    public static void ctreateTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + Table.NAME + " (" + Table.Columns.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + Table.Columns.KEY + " TEXT, " + Table.Columns.VALUE + " TEXT, " + Table.Columns.UPDATED_AT
                + " INTEGER, " + Table.Columns.USER_ID + " INTEGER, " + Table.Columns.SERVER_ID + " TEXT)");
    }

}
