/*
 * Checks ConfigManager, ConfigAccessor, DbKeyValueStorage and AccessLevel against the test
 * metadata. Before each test, setUp reinitialises the shared ConfigManager.instance for user 1 on
 * a new in-memory database, so values set in one test never reach the next. Tests read through
 * accessors, through the manager's storage, or straight from the table's rows, to show how each
 * layer stores, separates and refuses values.
 */
package com.zaldedor.configlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;

import com.zaldedor.configlib.access.AccessLevel;
import com.zaldedor.configlib.access.ConfigAccessor;
import com.zaldedor.configlib.manager.ConfigManager;
import com.zaldedor.configlib.metadata.ParameterException;
import com.zaldedor.configlib.metadata.ParameterScope;
import com.zaldedor.configlib.metadata.validation.ValidationException;
import com.zaldedor.configlib.storage.DbKeyValueStorage;
import com.zaldedor.configlib.storage.KeyValueStorage;
import com.zaldedor.configlib.utils.ISQLiteDatabaseGetter;

import java.lang.reflect.Constructor;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {
    /**
     * Getter for this test's database, kept so tests can query raw rows and open a second storage
     * for another user.
     */
    private ISQLiteDatabaseGetter mDb;
    private ConfigAccessor mUser;

    @Before
    public void setUp() throws Exception {
        mDb = ConfigFixture.initManager();
        mUser = ConfigManager.instance.getConfigAccessor(AccessLevel.User);
    }

    @Test
    public void refusesUseBeforeInitAndSetUserId() throws Exception {
        // Calling the private constructor through reflection gives a manager with no init,
        // separate from the shared instance.
        Constructor<ConfigManager> constructor = ConfigManager.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        ConfigManager manager = constructor.newInstance();
        assertThrows(RuntimeException.class, () -> manager.getConfiguration());

        manager.init(RuntimeEnvironment.getApplication(), mDb, ConfigFixture.metadataPath());
        // After init but before setUserId, taking an accessor still throws, so both calls are
        // needed.
        assertThrows(RuntimeException.class, () -> manager.getConfigAccessor(AccessLevel.User));

        manager.setUserId(3);
        // User 3 has nothing stored, so volume reads as its metadata default.
        assertEquals("50", manager.getConfigAccessor(AccessLevel.User).getString("volume"));
        assertEquals(3, ((DbKeyValueStorage) manager.getConfigStorage()).getUserId());
    }

    @Test
    public void accessorGivesStoredValueElseDefault() throws Exception {
        assertEquals(50, mUser.getInteger("volume"));
        assertTrue(mUser.getBoolean("sound"));
        assertTrue(mUser.isHidden("pin"));

        mUser.set("volume", 70);
        mUser.set("sound", false);
        assertEquals("70", mUser.getString("volume"));
        assertFalse(mUser.getBoolean("sound"));
        // sound is global-scope, and false is stored as the string 0.
        assertEquals("0", ConfigManager.instance.getConfigStorage().getValue("sound", ParameterScope.Global));

        assertThrows(ParameterException.class, () -> mUser.getString("missing"));
    }

    @Test
    public void setChecksAccessBeforeValidators() throws Exception {
        // pin can't be modified at User level, so set fails on access with a plain
        // ParameterException naming the key, before any validator sees the malformed value.
        ParameterException refused = assertThrows(ParameterException.class, () -> mUser.set("pin", "not a pin"));
        assertFalse(refused instanceof ValidationException);
        assertEquals("pin", refused.key);

        ConfigAccessor admin = ConfigManager.instance.getConfigAccessor(AccessLevel.Admin);
        // Admin passes the access check, so the pin validator runs, and its exception records the
        // refused value.
        ValidationException invalid = assertThrows(ValidationException.class, () -> admin.set("pin", "12a4"));
        assertEquals("12a4", invalid.validatingValue);
        admin.set("pin", "4321");
        admin.set("volume", 10);
        assertEquals("4321", mUser.getString("pin"));
        assertEquals(10, mUser.getInteger("volume"));

        // The Server level is refused for serial as well.
        assertThrows(ParameterException.class,
                () -> ConfigManager.instance.getConfigAccessor(AccessLevel.Server).set("serial", "B2"));
    }

    @Test
    public void setMapStoresEachEntryUntilOneFails() throws Exception {
        // LinkedHashMap keeps insertion order, so set(Map) stores volume 20, then fails on
        // nickname x, which is under the two-character minimum, and never reaches language, which
        // keeps its default en.
        Map<String, String> values = new LinkedHashMap<String, String>();
        values.put("volume", "20");
        values.put("nickname", "x");
        values.put("language", "de");
        assertThrows(ValidationException.class, () -> mUser.set(values));
        assertEquals("20", mUser.getString("volume"));
        assertEquals("en", mUser.getString("language"));
    }

    @Test
    public void valuesAreKeptApartByScopeAndUser() throws Exception {
        mUser.set("volume", 5);
        mUser.set("sound", false);

        // Switching the shared manager to user 2 changes which rows user-scope reads see; global
        // rows are shared by all users.
        ConfigManager.instance.setUserId(2);
        ConfigAccessor second = ConfigManager.instance.getConfigAccessor(AccessLevel.User);
        assertEquals(50, second.getInteger("volume"));
        // sound is global, so user 2 sees user 1's false; volume is user-scope, so user 2 still
        // gets the default 50.
        assertFalse(second.getBoolean("sound"));
        second.set("volume", 6);

        // A separate storage bound to user 1 still reads 5, which shows that user 2's write of 6
        // went to its own row.
        KeyValueStorage firstUser = new DbKeyValueStorage(mDb, 1);
        assertEquals("5", firstUser.getValue("volume", ParameterScope.User));
        assertEquals("6", second.getString("volume"));
    }

    @Test
    public void storageKeepsOneRowPerKeyAndStampsServerIds() {
        KeyValueStorage storage = ConfigManager.instance.getConfigStorage();
        // Two writes of the same user-scope key leave a single row holding the latest value.
        storage.setValue("volume", "1", ParameterScope.User);
        storage.setValue("volume", "2", ParameterScope.User);
        storage.setValue("sound", "0", ParameterScope.Global);

        Cursor rows = mDb.getDatabase().query(DbKeyValueStorage.Table.NAME, new String[] {
                DbKeyValueStorage.Table.Columns.SERVER_ID, DbKeyValueStorage.Table.Columns.VALUE,
                DbKeyValueStorage.Table.Columns.USER_ID }, null, null, null, null, DbKeyValueStorage.Table.Columns.ID);
        // The rows come back ordered by ID. The user-scope row carries server id volume1 (the key
        // followed by user id 1) and value 2, while the global row carries the bare key sound.
        assertEquals(2, rows.getCount());
        rows.moveToFirst();
        assertEquals("volume1 2 1", rows.getString(0) + " " + rows.getString(1) + " " + rows.getInt(2));
        rows.moveToNext();
        assertEquals("sound 0", rows.getString(0) + " " + rows.getString(1));
        rows.close();
    }

    @Test
    public void mergeWritesGlobalDefaultsWhereNothingIsStored() throws Exception {
        // A value stored before the merge survives it; the merge only fills in global keys that
        // have no stored value.
        ConfigManager.instance.getConfigAccessor(AccessLevel.Admin).set("server", "other.org");
        ConfigManager.instance.mergeMetadataWithDatabase();

        KeyValueStorage storage = ConfigManager.instance.getConfigStorage();
        assertEquals("other.org", storage.getValue("server", ParameterScope.Global));
        assertEquals("3", storage.getValue("retries", ParameterScope.Global));
        assertEquals("0", storage.getValue("trace", ParameterScope.Global));
        assertEquals("A1", storage.getValue("serial", ParameterScope.Global));
        assertEquals("1", storage.getValue("sound", ParameterScope.Global));
        // volume is user-scope, so the merge writes no row for it.
        assertNull(storage.getValue("volume", ParameterScope.User));
    }

    @Test
    public void accessLevelParsesTravelsInIntentAndLimitsModifying() {
        // parse takes the short lowercase form: lic gives License, while the enum name Admin gives
        // null.
        assertSame(AccessLevel.License, AccessLevel.parse("lic"));
        assertNull(AccessLevel.parse("Admin"));

        // Every level survives a round trip through an Intent; an Intent that carries no level
        // makes getFromIntent throw.
        for (AccessLevel level : AccessLevel.values()) {
            Intent intent = new Intent();
            level.putToIntent(intent);
            assertSame(level, AccessLevel.getFromIntent(intent));
        }
        assertThrows(RuntimeException.class, () -> AccessLevel.getFromIntent(new Intent()));

        // A User-level item can be modified by Admin and a Server one by Server, while Admin
        // refuses User and Info refuses even Admin.
        assertTrue(AccessLevel.User.canBeModifiedBy(AccessLevel.Admin));
        assertTrue(AccessLevel.Server.canBeModifiedBy(AccessLevel.Server));
        assertFalse(AccessLevel.Admin.canBeModifiedBy(AccessLevel.User));
        assertFalse(AccessLevel.Info.canBeModifiedBy(AccessLevel.Admin));
    }
}
