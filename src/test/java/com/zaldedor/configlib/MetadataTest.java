package com.zaldedor.configlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.text.InputType;

import com.zaldedor.configlib.access.AccessLevel;
import com.zaldedor.configlib.access.ConfigAccessor;
import com.zaldedor.configlib.manager.ConfigManager;
import com.zaldedor.configlib.metadata.BaseItem;
import com.zaldedor.configlib.metadata.Configuration;
import com.zaldedor.configlib.metadata.Group;
import com.zaldedor.configlib.metadata.Parameter;
import com.zaldedor.configlib.metadata.ParameterScope;
import com.zaldedor.configlib.metadata.providers.editors.DatePickerEditor;
import com.zaldedor.configlib.metadata.providers.editors.EditTextEditor;
import com.zaldedor.configlib.metadata.providers.editors.ListPickerEditor;
import com.zaldedor.configlib.metadata.providers.editors.NumberPickerEditor;
import com.zaldedor.configlib.metadata.providers.viewers.SimpleViewer;
import com.zaldedor.configlib.metadata.providers.viewers.YesNoBoolViewer;
import com.zaldedor.configlib.metadata.reader.MetaDataReader;
import com.zaldedor.configlib.metadata.validation.IntegerValidator;
import com.zaldedor.configlib.metadata.validation.IsBooleanValidator;
import com.zaldedor.configlib.metadata.validation.StringSizeValidator;
import com.zaldedor.configlib.metadata.validation.UiValidator;
import com.zaldedor.configlib.metadata.validation.ValidationException;
import com.zaldedor.configlib.unmarshal.UnmarshalException;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MetadataTest {
    /**
     * Opening tag with every attribute a parameter needs; tests alter it with String.replace and
     * close it with a parameter end tag.
     */
    private static final String PARAMETER = "<parameter key=\"p\" order=\"1\" access=\"user\" scope=\"user\""
            + " hidden=\"false\" showCheckBox=\"false\" showValueAsDescription=\"false\">";

    @Test
    public void readsGroupsParametersViewersEditorsAndValidators() throws Exception {
        Configuration configuration = new MetaDataReader()
                .read(MetadataTest.class.getResourceAsStream("/config.xml"));

        // Ten top-level items: the eight parameters the screen lists, the hidden pin and the
        // advanced group. Nested items are not counted.
        assertEquals(10, configuration.getItems().size());
        Group advanced = configuration.getGroup("advanced");
        assertEquals(2, advanced.getItems().size());
        // Groups nest: expert is the second item of advanced, and getParameter still finds trace
        // inside expert when called from the top.
        assertSame(configuration.getGroup("expert"), advanced.getItems().get(1));
        assertSame(configuration.getParameter("trace"), configuration.getGroup("expert").getItems().get(0));

        Parameter nickname = configuration.getParameter("nickname");
        assertEquals(3, nickname.getOrder());
        assertSame(ParameterScope.User, nickname.getScope());
        assertTrue(nickname.showValueAsDescription());
        assertFalse(nickname.showCheckbox());
        assertFalse(nickname.isHidden());
        // nickname declares no default, so getDefaultValue is null.
        assertNull(nickname.getDefaultValue());
        assertTrue(nickname.canModify(AccessLevel.Admin));
        EditTextEditor text = (EditTextEditor) nickname.getEditor();
        assertFalse(text.isSingleLine());
        assertEquals(8, text.getMaxLength());
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS, text.getInputType());
        assertTrue(nickname.getValidators().get(0) instanceof StringSizeValidator);

        Parameter volume = configuration.getParameter("volume");
        assertEquals("50", volume.getDefaultValue());
        // volume's viewer is the shared SimpleViewer.DEFAULT object itself.
        assertSame(SimpleViewer.DEFAULT, volume.getViewer());
        assertTrue(volume.getEditor() instanceof NumberPickerEditor);
        assertTrue(volume.getValidators().get(0) instanceof IntegerValidator);

        Parameter sound = configuration.getParameter("sound");
        assertTrue(sound.showCheckbox());
        assertSame(YesNoBoolViewer.class, sound.getViewer().getClass());
        assertTrue(sound.getValidators().get(0) instanceof IsBooleanValidator);
        assertSame(YesNoBoolViewer.class, configuration.getParameter("vibrate").getViewer().getClass());
        assertTrue(configuration.getParameter("birthday").getEditor() instanceof DatePickerEditor);
        assertTrue(configuration.getParameter("language").getEditor() instanceof ListPickerEditor);
        assertTrue(configuration.getParameter("pin").isHidden());
        // pin is hidden from the screen and can't be modified at User level.
        assertFalse(configuration.getParameter("pin").canModify(AccessLevel.User));
    }

    @Test
    public void eachReadKeepsItsOwnItemsAndOrdersCompareWithoutOverflow() throws Exception {
        Configuration first = new MetaDataReader().read(MetadataTest.class.getResourceAsStream("/config.xml"));
        // The second document holds q at order -1 and p at Integer.MAX_VALUE. A comparison by
        // subtraction would compute 2147483647 - (-1), which wraps to -2147483648 and would sort p
        // first; the assertion requires q first.
        Configuration second = read("<configuration>" + PARAMETER.replace("\"p\" order=\"1\"", "\"q\" order=\"-1\"")
                + "</parameter>" + PARAMETER.replace("order=\"1\"", "order=\"2147483647\"") + "</parameter></configuration>");

        // Reading a second document leaves the first one's ten items as they were, so the two
        // reads share no item list.
        assertEquals(10, first.getItems().size());
        List<BaseItem> items = new ArrayList<BaseItem>(second.getItems());
        Collections.sort(items);
        assertEquals("q", items.get(0).getKey());
    }

    private static Configuration read(String xml) throws Exception {
        // Encodes the XML as UTF-8 bytes for the stream-based read.
        return new MetaDataReader().read(new ByteArrayInputStream(xml.getBytes("UTF-8")));
    }

    @Test
    public void badMetadataEndsInUnmarshalExceptionWithPosition() {
        // Each case breaks one rule: a missing key, an unknown access level, a missing hidden
        // attribute, a duplicate key, an unknown child element, a viewer class that isn't found, a
        // list picker with no items, and a non-numeric group order, which reports as not
        // specified.
        assertBad("<configuration><parameter order=\"1\"/></configuration>", "Key is not specified");
        assertBad("<configuration>" + PARAMETER.replace("\"user\" scope", "\"root\" scope") + "</parameter></configuration>",
                "Unknown Access Level root");
        assertBad("<configuration>" + PARAMETER.replace(" hidden=\"false\"", "") + "</parameter></configuration>",
                "Attribute 'hidden' for parameter must be specified");
        assertBad("<configuration>" + PARAMETER + "</parameter>" + PARAMETER + "</parameter></configuration>",
                "Duplicating parameter with key p");
        assertBad("<configuration>" + PARAMETER + "<colour/></parameter></configuration>", "Unknown element with name colour");
        assertBad("<configuration>" + PARAMETER + "<viewer><v class=\"no.Such\"/></viewer></parameter></configuration>",
                "Class no.Such not found");
        assertBad("<configuration>" + PARAMETER + "<editor><listPickerEditor><items/></listPickerEditor></editor>"
                + "</parameter></configuration>", "At least one item must be specified");
        assertBad("<configuration><group key=\"g\" order=\"x\"/></configuration>", "Order is not specified");

        // Reading an Android XML resource that is a layout rather than metadata fails, because no
        // configuration element is found.
        UnmarshalException e = assertThrows(UnmarshalException.class,
                () -> new MetaDataReader().read(RuntimeEnvironment.getApplication(), R.layout.config_row_group));
        assertEquals("configuration element not found.", e.getMessage());
    }

    private static void assertBad(String xml, String message) {
        UnmarshalException e = assertThrows(UnmarshalException.class, () -> read(xml));
        // The reason may sit on the exception or on its cause, so both messages are searched
        // together.
        String all = e.getMessage() + (e.getCause() == null ? "" : e.getCause().getMessage());
        assertTrue(all, all.contains(message));
        // @1: is the position part of the message; every input here is a single line.
        assertTrue(all, all.contains("@1:"));
    }

    @Test
    public void validatorsCheckBoundsAndExplainRejection() throws Exception {
        ConfigFixture.initManager();
        ConfigAccessor admin = ConfigManager.instance.getConfigAccessor(AccessLevel.Admin);

        // volume accepts whole numbers from 0 to 100 inclusive: -1 and 101 are refused, while 0
        // and 100 are stored.
        assertEquals("'abc' is not a whole number.", rejection(admin, "volume", "abc"));
        assertEquals("The value must be at least 0.", rejection(admin, "volume", "-1"));
        assertEquals("The value must be at most 100.", rejection(admin, "volume", "101"));
        assertEquals("'abc' is not a whole number.", rejection(admin, "volume", "abc"));
        admin.set("volume", 100);
        admin.set("volume", 0);

        // nickname must have 2 to 5 characters: a and abcdef fail, while ab passes.
        assertEquals("The text must have at least 2 characters.", rejection(admin, "nickname", "a"));
        assertEquals("The text must have at most 5 characters.", rejection(admin, "nickname", "abcdef"));
        admin.set("nickname", "ab");

        assertThrows(ValidationException.class, () -> admin.set("pin", "12345"));
        // sound accepts only the converter's strings: true is refused, while 0, the stored form of
        // false, passes and reads back unchanged.
        assertThrows(ValidationException.class, () -> admin.set("sound", "true"));
        admin.set("sound", "0");
        assertEquals("0", admin.getString("sound"));
    }

    private static String rejection(ConfigAccessor accessor, String key, String value) {
        // set must throw a ValidationException; its validator is cast to UiValidator so the
        // message can be read through the application context.
        ValidationException e = assertThrows(ValidationException.class, () -> accessor.set(key, value));
        Context context = RuntimeEnvironment.getApplication();
        return ((UiValidator) e.validator).getMessage(context);
    }
}
