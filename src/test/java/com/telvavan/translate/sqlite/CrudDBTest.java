/*
 * Exercises CrudDB, the SQLite store of translation history, on Robolectric's in-memory Android.
 * It saves rows through both insert methods and reads them back through getAllTranslatedResults.
 * It then checks favourites, deletion by row id, and the marker rows of type "rating" and "ADS",
 * which the counting and delete methods treat apart from real translations. Each test builds a
 * fresh CrudDB on the application context.
 */
package com.telvavan.translate.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.telvavan.translate.model.Languages;
import com.telvavan.translate.model.TranslateResponse;
import com.telvavan.translate.util.GlobalMethods;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CrudDBTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    /**
     * Builds only the three Languages fields that addTranslateResults reads back into the saved
     * row: code, name and text-to-speech code.
     */
    private static Languages language(String code, String name, String tts) {
        Languages l = new Languages();
        l.setLanguageCode(code);
        l.setLanguageName(name);
        l.setTextToSpeechCode(tts);
        return l;
    }

    private static TranslateResponse response(String original, String translated) {
        // getRatingResponse is used here only as a ready-made TranslateResponse; both texts are
        // overwritten, so its marker content does not matter.
        TranslateResponse r = GlobalMethods.getRatingResponse("");
        r.setOriginalText(original);
        r.setTranslatedText(translated);
        return r;
    }

    @Test
    public void savedTranslationsListFavouriteAndDelete() {
        CrudDB db = new CrudDB(context);
        // A one-element array lets the completion lambda record that it ran, since a lambda can
        // only capture effectively final locals.
        final boolean[] saved = {false};
        // The text path takes Languages objects plus a completion callback, while the voice path
        // takes the same facts as plain strings. Both must produce rows that read back alike.
        db.addTranslateResults(response("hello", "hola"), "text", language("en", "English", "en-US"),
                language("es", "Spanish", "es-ES"), "", "", () -> saved[0] = true);
        db.addVoiceTransResults(context, response("good night", "buenas noches"), "voice", "en", "es", "English", "Spanish", "en-US", "es-ES");
        // The callback has already run by this line, so addTranslateResults completes it before
        // returning.
        assertTrue(saved[0]);

        ArrayList<TranslateResponse> all = db.getAllTranslatedResults(context);
        assertEquals(2, all.size());
        assertEquals(2, db.getVoiceAndTextCount());
        // Index 0 holds the first-saved text row ("hola"), so rows come back oldest first.
        TranslateResponse first = all.get(0);
        assertEquals("hola", first.getTranslatedText());
        assertEquals("es", first.getDesLangCode());
        assertEquals("Spanish", first.getDesLangName());
        assertEquals("es-ES", first.getDesTTSCode());
        assertFalse(first.getFavorite());

        db.updateFavorites(first.getRowUniqueId(), true);
        assertTrue(db.getAllTranslatedResults(context).get(0).getFavorite());

        // Rows are addressed by getRowUniqueId, so deleting the first leaves only the voice row.
        db.deleteTranslation(first.getRowUniqueId());
        all = db.getAllTranslatedResults(context);
        assertEquals(1, all.size());
        assertEquals("buenas noches", all.get(0).getTranslatedText());
    }

    @Test
    public void markerRowsAreCountedAndDeletedByType() {
        CrudDB db = new CrudDB(context);
        // Marker rows use their type as both the response content and the translation type, with
        // empty language fields.
        db.addVoiceTransResults(context, GlobalMethods.getRatingResponse("rating"), "rating", "", "", "", "", "", "");
        db.addVoiceTransResults(context, GlobalMethods.getRatingResponse("ADS"), "ADS", "", "", "", "", "", "");
        db.addVoiceTransResults(context, response("a", "b"), "text", "en", "es", "English", "Spanish", "en-US", "es-ES");
        assertEquals(1, db.validateAlreadyRatingAdded(context));
        assertEquals(1, db.validateAlreadyAdsFeedAdded(context));
        // Only the "text" row counts, so getVoiceAndTextCount skips rating and ad markers.
        assertEquals(1, db.getVoiceAndTextCount());

        db.deleteRatingPrompt();
        db.deleteAd();
        assertEquals(0, db.validateAlreadyRatingAdded(context));
        assertEquals(0, db.validateAlreadyAdsFeedAdded(context));
        assertEquals(1, db.getAllTranslatedResults(context).size());

        int id = db.getAllTranslatedResults(context).get(0).getRowUniqueId();
        // Setting the multi-language JSON turns the row's type into MULTI_LANG_TILE, which takes
        // it out of the voice-and-text count of 1 and leaves 0.
        db.updateMultiLangRow(id, "[{\"multiLangCode\":\"fr\",\"multiLangText\":\"bonjour\"}]");
        assertEquals(0, db.getVoiceAndTextCount());
        assertEquals("MULTI_LANG_TILE", db.getAllTranslatedResults(context).get(0).getTranslationType());
    }
}
