/*
 * Drives ConfigurationActivity under Robolectric the way a host would: ConfigManager.showUi starts
 * it for result, and the test builds the screen from that intent, reads rows through the list
 * adapter and clicks them. Clicking a parameter row opens its editor in a dialog whose save button
 * writes through the ConfigAccessor and refreshes the row. Checkbox rows toggle without a dialog,
 * and group rows start a nested screen. setUp reinitialises the shared manager on a new database,
 * so every test starts from the metadata defaults.
 */
package com.zaldedor.configlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldedor.configlib.access.AccessLevel;
import com.zaldedor.configlib.access.ConfigAccessor;
import com.zaldedor.configlib.access.ValueNotSpecifiedException;
import com.zaldedor.configlib.factory.ConfigurationFactory;
import com.zaldedor.configlib.manager.ConfigManager;
import com.zaldedor.configlib.manager.DefaultConfigurationFactory;
import com.zaldedor.configlib.ui.ConfigurationActivity;
import com.zaldedor.configlib.ui.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConfigurationActivityTest {
    /**
     * The User-level screen built in setUp; its rows follow the metadata order.
     */
    private ConfigurationActivity mActivity;
    /**
     * User accessor used to read back what the screen stored.
     */
    private ConfigAccessor mUser;

    @Before
    public void setUp() throws Exception {
        ConfigFixture.initManager();
        mUser = ConfigManager.instance.getConfigAccessor(AccessLevel.User);
        mActivity = showUi(AccessLevel.User);
    }

    /** Starts the screen from the intent that showUi sends, as the host does. */
    static ConfigurationActivity showUi(AccessLevel level) {
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        ConfigManager.instance.showUi(app, level, 7);
        // showUi starts the screen for result instead of returning it, so the intent is taken from
        // the shadow of the activity that started it.
        Intent intent = shadowOf(app).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(ConfigurationActivity.class, intent).setup().get();
    }

    static View row(ConfigurationActivity activity, int position) {
        // Passing no recycled view makes the adapter build a new view for the row on each call.
        return activity.getListAdapter().getView(position, null, activity.getListView());
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsVisibleItemsByOrderWithNamesAndValues() {
        ListAdapter adapter = mActivity.getListAdapter();
        List<String> names = new ArrayList<String>();
        // The last row, position 8, is the advanced group's header, so only the first eight rows
        // have a name; the hidden pin does not appear at all.
        for (int i = 0; i < adapter.getCount() - 1; i++) {
            names.add(text(row(mActivity, i), R.id.name));
        }
        assertEquals("[conf_name_volume, conf_name_nickname, conf_name_sound, conf_name_birthday, conf_name_language,"
                + " conf_name_vibrate, conf_name_server, conf_name_serial]", names.toString());
        assertEquals("group_name_advanced", text(row(mActivity, 8), R.id.header));

        // volume shows its default 50, and vibrate at position 5 shows as No.
        assertEquals("50", text(row(mActivity, 0), R.id.value));
        assertEquals("No", text(row(mActivity, 5), R.id.value));
        View sound = row(mActivity, 2);
        assertTrue(((CheckBox) sound.findViewById(R.id.checkbox)).isChecked());
        // sound is a checkbox row: the box shows the value and the value text is gone.
        assertEquals(View.GONE, sound.findViewById(R.id.value).getVisibility());

        View server = row(mActivity, 6);
        // server can't be modified at User level, so its row is disabled and a click does nothing;
        // at Admin level the same row is enabled.
        assertFalse(server.findViewById(R.id.row_root).isEnabled());
        assertFalse(server.performClick());
        assertTrue(row(showUi(AccessLevel.Admin), 6).findViewById(R.id.row_root).isEnabled());
    }

    @Test
    public void aGroupRowOpensTheGroupsOwnScreen() {
        ListView list = mActivity.getListView();
        // Clicking the header row starts another ConfigurationActivity for the advanced group,
        // which the test then builds from that intent.
        list.performItemClick(row(mActivity, 8), 8, 8);
        Intent intent = shadowOf(mActivity).getNextStartedActivityForResult().intent;
        ConfigurationActivity advanced = Robolectric.buildActivity(ConfigurationActivity.class, intent).setup().get();

        // The nested screen lists only the group's own items: retries and the header of the expert
        // subgroup.
        assertEquals(2, advanced.getListAdapter().getCount());
        assertEquals("conf_name_retries", text(row(advanced, 0), R.id.name));
        assertEquals("group_name_expert", text(row(advanced, 1), R.id.header));
    }

    @Test
    public void showUiStartsTheCustomActivityWhenOneIsSet() {
        // The custom activity is a static setting shared by every screen, so the finally block
        // clears it for later tests.
        ConfigurationActivity.setCustomConfigurationActivity(Activity.class);
        try {
            Activity app = Robolectric.buildActivity(Activity.class).setup().get();
            ConfigManager.instance.showUiForAdmin(app, 1);
            Intent intent = shadowOf(app).getNextStartedActivityForResult().intent;
            // showUiForAdmin starts the custom class, and the intent still carries the Admin
            // level.
            assertEquals(Activity.class.getName(), intent.getComponent().getClassName());
            assertEquals(AccessLevel.Admin, AccessLevel.getFromIntent(intent));
        } finally {
            ConfigurationActivity.setCustomConfigurationActivity(null);
        }
    }

    @Test
    public void aFactoryWithoutContextConstructorShowsTheError() {
        // String has no constructor taking a Context, so the screen can't build its factory: it
        // shows the ui_exception toast and sets no adapter.
        Intent intent = ConfigurationActivity.createIntent(mActivity, String.class, AccessLevel.User, null);
        ConfigurationActivity activity = Robolectric.buildActivity(ConfigurationActivity.class, intent).setup().get();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.ui_exception),
                ShadowToast.getTextOfLatestToast());
        assertEquals(null, activity.getListAdapter());
        // The intent that showUi sent names DefaultConfigurationFactory.
        assertEquals(DefaultConfigurationFactory.class, ConfigurationFactory.getFromIntent(mActivity.getIntent()));
    }

    private static View dialogChild(Dialog dialog) {
        // Each editor dialog places the editor's view as the first child of its container frame.
        return ((FrameLayout) dialog.findViewById(R.id.container)).getChildAt(0);
    }

    @Test
    public void textEditorStoresAValidValue() throws Exception {
        View row = row(mActivity, 1);
        // nickname has no value, so its row shows Not specified and getString throws.
        assertEquals("Not specified", text(row, R.id.value));
        assertThrows(ValueNotSpecifiedException.class, () -> mUser.getString("nickname"));
        row.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialogChild(dialog)).setText("bob");
        // Save stores the text, closes the dialog and updates the row that opened it.
        dialog.findViewById(R.id.button_save).performClick();

        assertFalse(dialog.isShowing());
        assertEquals("bob", mUser.getString("nickname"));
        assertEquals("bob", text(row, R.id.value));
    }

    @Test
    public void numberEditorStepsAndRejectsWithTheValidatorsMessage() throws Exception {
        View row = row(mActivity, 0);
        row.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        NumberPicker picker = (NumberPicker) dialogChild(dialog);
        assertEquals("50", picker.getText().toString());
        ((EditText) picker.getChildAt(1)).setText("100");
        picker.getChildAt(2).performClick();
        dialog.findViewById(R.id.button_save).performClick();

        // 101 is above the validator's maximum of 100, so its message appears as a toast, the
        // dialog stays open and the stored volume stays 50.
        assertEquals("The value must be at most 100.", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(50, mUser.getInteger("volume"));

        // Two presses of minus take 101 down to 99, which passes and is saved.
        picker.getChildAt(0).performClick();
        picker.getChildAt(0).performClick();
        dialog.findViewById(R.id.button_save).performClick();
        assertEquals(99, mUser.getInteger("volume"));
        assertEquals("99", text(row, R.id.value));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void dateListAndCheckboxEditorsStoreTheChosenValue() throws Exception {
        View birthday = row(mActivity, 3);
        birthday.performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker opens on month 0, that is January.
        assertEquals(0, date.getDatePicker().getMonth());
        // DatePicker months count from 0, so month 1 with day 2 in 2001 is stored as 2001-02-02.
        date.updateDate(2001, 1, 2);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button click reaches the dialog through a message on the main looper; idling the
        // looper runs the save before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2001-02-02", mUser.getString("birthday"));
        assertEquals("2001-02-02", text(birthday, R.id.value));

        View language = row(mActivity, 4);
        language.performClick();
        AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
        // The list opens with the current value en checked at position 0; choosing item 1 stores
        // de at once, with no save button.
        assertEquals(0, list.getListView().getCheckedItemPosition());
        shadowOf(list).clickOnItem(1);
        assertEquals("de", mUser.getString("language"));
        assertEquals("de", text(language, R.id.value));

        View sound = row(mActivity, 2);
        // A click on a checkbox row flips the value directly: true becomes false, both in storage
        // and on the box.
        sound.performClick();
        assertFalse(mUser.getBoolean("sound"));
        assertFalse(((CheckBox) sound.findViewById(R.id.checkbox)).isChecked());
    }
}
