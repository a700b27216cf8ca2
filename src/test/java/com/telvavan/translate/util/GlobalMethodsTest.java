/*
 * Checks GlobalMethods' language helpers against the language lists in the app's assets and string
 * resources. The first test loads all languages into the static AppConstants.mAllLanguages, reads
 * and writes the stored source and target languages, and checks the grouped and regional lists.
 * The second checks how language-named string keys resolve.
 */
package com.telvavan.translate.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.telvavan.translate.model.Languages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class GlobalMethodsTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    @Test
    public void languageDefaultsAndLookupsComeFromTheAssets() {
        // With the default locale set to US English, the unset target falls back to "English".
        Locale.setDefault(Locale.US);
        // Lookups below index into this static list, so it must be filled before
        // getLangPositionByCode is used.
        AppConstants.mAllLanguages = GlobalMethods.getAllLanguages(context);

        // Nothing stored yet: the source is language detection, the target the device language.
        assertEquals("detect", GlobalMethods.getLanguageValues(context, AppConstants.LANGUAGE_SOURCE_PREFERENCE).getLanguageCode());
        assertEquals("English", GlobalMethods.getLanguageValues(context, AppConstants.LANGUAGE_TRANSLATE_PREFERENCE).getLanguageName());

        Languages spanish = AppConstants.mAllLanguages.get(GlobalMethods.getLangPositionByCode("es"));
        assertEquals("Spanish", spanish.getLanguageName());
        // Storing Spanish and reading it back must return its full record, including the "es-ES"
        // speech code.
        GlobalMethods.setLanguageValues(context, AppConstants.LANGUAGE_TRANSLATE_PREFERENCE, spanish);
        assertEquals("es-ES", GlobalMethods.getLanguageValues(context, AppConstants.LANGUAGE_TRANSLATE_PREFERENCE).getTextToSpeechCode());

        // Dialects stay out of the grouped list and come with the regional list.
        ArrayList<Languages> groups = GlobalMethods.getGroupLanguages(context);
        // Names with parentheses are regional variants, e.g. "Spanish (Argentina)", which must
        // appear only in getAllRegionalLanguages.
        for (Languages l : groups) {
            assertFalse(l.getLanguageName().contains("("));
        }
        assertEquals("Spanish (Argentina)", findByName(GlobalMethods.getAllRegionalLanguages(context), "Spanish (Argentina)"));
        // Each language names the speech service it uses: "nuance" for Norwegian, "bing" for
        // Korean.
        assertEquals("nuance", findLanguage("Norwegian").getSpeechService());
        assertEquals("bing", findLanguage("Korean").getSpeechService());
    }

    @Test
    public void languageNamedStringsResolveWithFallbackToTheName() {
        // Keys are built from a language name plus a suffix. "Chinese_Simplified" maps to the name
        // with parentheses, and a key with no resource, such as "English (US)", comes back
        // unchanged.
        assertEquals("Speak Spanish", GlobalMethods.getStringResourceByName(context, "Spanish_speak"));
        assertEquals("Chinese (Simplified)", GlobalMethods.getStringResourceByName(context, "Chinese_Simplified"));
        assertTrue(GlobalMethods.getStringResourceByName(context, "English_tap_mic").contains("English"));
        assertEquals("English (US)", GlobalMethods.getStringResourceByName(context, "English (US)"));
    }

    private static Languages findLanguage(String name) {
        for (Languages l : AppConstants.mAllLanguages) {
            if (l.getLanguageName().equals(name)) return l;
        }
        // Failing with the missing name makes the cause plain, where returning null would give a
        // bare NullPointerException.
        throw new AssertionError(name);
    }

    private static String findByName(ArrayList<Languages> list, String name) {
        for (Languages l : list) {
            if (l.getLanguageName().equals(name)) return name;
        }
        // Returning "" instead of throwing lets assertEquals print the expected name next to an
        // empty result.
        return "";
    }
}
