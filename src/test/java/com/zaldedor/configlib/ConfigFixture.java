package com.zaldedor.configlib;

import com.zaldedor.configlib.manager.ConfigManager;
import com.zaldedor.configlib.storage.DbKeyValueStorage;
import com.zaldedor.configlib.utils.ISQLiteDatabaseGetter;

import net.sqlcipher.database.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

/**
 * Does what an app does before it uses configlib: opens a database through the stand-in, creates
 * the table and hands both to ConfigManager with the metadata in src/test/resources/config.xml.
 */
public final class ConfigFixture {

    public static ISQLiteDatabaseGetter openDatabase() {
        // The database is in memory and opened on every call, so each test gets its own empty
        // database.
        final SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(":memory:", "secret");
        DbKeyValueStorage.ctreateTable(db);
        // The getter always returns this same connection.
        return () -> db;
    }

    public static String metadataPath() throws Exception {
        // Returns a file path because init takes a path; config.xml must sit at the root of the
        // test classpath.
        return new java.io.File(ConfigFixture.class.getResource("/config.xml").toURI()).getPath();
    }

    /** Initialises ConfigManager.instance for user 1 and returns the database it uses. */
    public static ISQLiteDatabaseGetter initManager() throws Exception {
        ISQLiteDatabaseGetter db = openDatabase();
        // Accessors are still refused at this point, until setUserId follows init.
        ConfigManager.instance.init(RuntimeEnvironment.getApplication(), db, metadataPath());
        ConfigManager.instance.setUserId(1);
        return db;
    }
}
