/*
 * Unit tests, run under Robolectric to supply an Android application context, for three configlib
 * helpers: string lookup through Android resources, boolean and date conversion to and from text,
 * and decoding of names joined by a bar into an OR of their integer codes.
 */
package com.zaldedor.configlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.zaldedor.configlib.localization.ResourceLocalizationProvider;
import com.zaldedor.configlib.utils.Converter;
import com.zaldedor.configlib.utils.EnumDecoder;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void localizationReadsStringResourcesElseShowsTheResourceName() {
        // Each expected name is the lowercase key built from a prefix and the given name, returned
        // when no string resource has that key.
        ResourceLocalizationProvider localization = new ResourceLocalizationProvider(RuntimeEnvironment.getApplication());
        assertEquals("conf_name_volume", localization.getParameterName("Volume"));
        assertEquals("conf_descr_volume", localization.getParameterDescription("volume"));
        assertEquals("group_name_net", localization.getGroupName("Net"));
        assertEquals("group_descr_net", localization.getGroupDescription("net"));
        assertEquals("The value is not valid.", localization.getString("Validation", "UNKNOWN"));
        Locale locale = Locale.getDefault();
        Locale.setDefault(new Locale("tr"));
        try {
            assertEquals("The configuration cannot be shown.", localization.getString("UI", "Exception"));
        } finally {
            // The default locale is process-wide, so it is restored before any later test runs.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void converterWritesBooleansAsDigitsAndDatesAsIso() {
        assertEquals("1", Converter.BOOLEAN.toString(true));
        assertEquals("0", Converter.BOOLEAN.toString(false));
        assertTrue(Converter.BOOLEAN.parse("TRUE"));
        assertFalse(Converter.BOOLEAN.parse("yes"));
        assertFalse(Converter.BOOLEAN.parse(null));

        // Calendar months count from zero, and the leap day checks that the date is written
        // unchanged.
        assertEquals("2024-02-29", Converter.DATE.toString(new GregorianCalendar(2024, Calendar.FEBRUARY, 29)));
        Calendar date = Converter.DATE.parse("2023-12-01");
        assertEquals(2023, date.get(Calendar.YEAR));
        assertEquals(Calendar.DECEMBER, date.get(Calendar.MONTH));
        assertEquals(1, date.get(Calendar.DAY_OF_MONTH));
        assertThrows(RuntimeException.class, () -> Converter.DATE.parse("01.12.2023"));
    }

    @Test
    public void enumDecoderJoinsNamesWithOr() {
        HashMap<String, Integer> codes = new HashMap<String, Integer>();
        codes.put("a", 1);
        codes.put("b", 4);
        EnumDecoder decoder = new EnumDecoder(codes);
        // The codes 1 and 4 are separate bits, so 1 | 4 gives 5, and the spaces around the names
        // are ignored.
        assertEquals(5, decoder.decode(" a | b"));
        // The name c has no code, so decoding fails.
        assertThrows(RuntimeException.class, () -> decoder.decode("a|c"));
    }
}
