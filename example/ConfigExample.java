/*
 * Runs configlib end to end in one JUnit method. The app side opens a SQLCipher database, creates
 * the key-value table and hands a getter for it to the shared ConfigManager.instance. It reads,
 * writes and is refused a few values, then asks for the settings screen. The host side takes the
 * intent that request started, builds ConfigurationActivity from it and prints each list row. Both
 * init and setUserId must run before getConfigAccessor, which otherwise throws.
 */
package com.zaldedor.configlib.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.zaldedor.configlib.R;
import com.zaldedor.configlib.access.AccessLevel;
import com.zaldedor.configlib.access.ConfigAccessor;
import com.zaldedor.configlib.manager.ConfigManager;
import com.zaldedor.configlib.metadata.ParameterException;
import com.zaldedor.configlib.metadata.validation.UiValidator;
import com.zaldedor.configlib.metadata.validation.ValidationException;
import com.zaldedor.configlib.storage.DbKeyValueStorage;
import com.zaldedor.configlib.ui.ConfigurationActivity;
import com.zaldedor.configlib.utils.ISQLiteDatabaseGetter;

import net.sqlcipher.database.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * configlib's example, run by Robolectric's runner, which plays the Android host: the app sets up
 * configlib on its database, reads and sets a few values and shows the settings screen; the host
 * starts that screen and prints its rows.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigExample {

    @Test
    public void run() throws Exception {
        // The app
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        final SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(":memory:", "example-password");
        // Creates the storage table in the new database before anything reads or writes through
        // it.
        DbKeyValueStorage.ctreateTable(db);
        // The getter returns the same open database on every call, so every read and write in this
        // run goes to that one in-memory store.
        ISQLiteDatabaseGetter dbGetter = new ISQLiteDatabaseGetter() {
            @Override
            public SQLiteDatabase getDatabase() {
                return db;
            }
        };

        ConfigManager.instance.init(app, dbGetter, "example/config.xml");
        ConfigManager.instance.setUserId(1);
        // Writes the metadata defaults of global-scope parameters that have nothing stored yet;
        // user-scope values stay unstored and fall back to their defaults on read.
        ConfigManager.instance.mergeMetadataWithDatabase();

        ConfigAccessor user = ConfigManager.instance.getConfigAccessor(AccessLevel.User);
        System.out.println("nickname = " + user.getString("nickname") + ", volume = " + user.getInteger("volume"));
        // set takes strings, ints and booleans; the parameter's validators check each value before
        // it is stored.
        user.set("nickname", "Ada");
        user.set("volume", 70);
        user.set("notifications", false);
        System.out.println("nickname = " + user.getString("nickname") + ", volume = " + user.getInteger("volume")
                + ", notifications = " + user.getBoolean("notifications"));
        try {
            user.set("volume", 150);
        } catch (ValidationException e) {
            // The exception carries the validator that refused the value; casting it to
            // UiValidator gives a message resolved with the app's context.
            System.out.println("volume 150 refused: " + ((UiValidator) e.validator).getMessage(app));
        }
        try {
            user.set("debug", true);
        } catch (ParameterException e) {
            // Caught as ParameterException, the wider type, so a refusal that is not a validation
            // failure also ends here, for example a key the User level can't modify.
            System.out.println("debug refused: " + e.getMessage());
        }

        // Starts the settings screen for result for user 1 instead of showing it directly; the
        // host below picks up that intent.
        ConfigManager.instance.showUiForUser(app, 1);

        // The host
        Intent intent = shadowOf(app).getNextStartedActivityForResult().intent;
        // The host opens the screen by building the activity from that intent; its list adapter
        // then holds one row per visible item.
        ConfigurationActivity screen = Robolectric.buildActivity(ConfigurationActivity.class, intent).setup().get();
        ListAdapter rows = screen.getListAdapter();
        System.out.println("Screen rows:");
        for (int i = 0; i < rows.getCount(); i++) {
            View row = rows.getView(i, null, screen.getListView());
            TextView name = (TextView) row.findViewById(R.id.name);
            // Group header rows have no name view, only a header text; they print with a trailing
            // > to mark an entry into the group's own screen.
            if (name == null) {
                System.out.println("  " + ((TextView) row.findViewById(R.id.header)).getText() + " >");
                continue;
            }
            CheckBox checkBox = (CheckBox) row.findViewById(R.id.checkbox);
            // A checkbox row hides its value text, so the box state is printed instead, for
            // example [x] for a checked box.
            String value = (checkBox.getVisibility() == View.VISIBLE) ? (checkBox.isChecked() ? "[x]" : "[ ]")
                    : ((TextView) row.findViewById(R.id.value)).getText().toString();
            System.out.println("  " + name.getText() + ": " + value);
        }
    }
}
