/*
 * Supplies a SQLCipher database to code that needs database access.
 */
package com.zaldedor.configlib.utils;

import net.sqlcipher.database.SQLiteDatabase;

public interface ISQLiteDatabaseGetter {
	SQLiteDatabase getDatabase();
}
