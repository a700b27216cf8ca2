/*
 * Checks that FavouriteUtil keeps favourites in a static list, allFavouriteFeed, and in storage
 * that survives reloading. The test adds, edits and removes favourites. Each time it empties the
 * list and calls init, so every assertion reads what was stored rather than what is still in
 * memory.
 */
package com.telvavan.translate.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.telvavan.translate.model.TranslateResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class FavouriteUtilTest {

    /**
     * getRatingResponse("text") supplies a TranslateResponse; id, row id and translated text are
     * the fields the assertions rely on.
     */
    private static TranslateResponse favourite(long id, int rowId, String text) {
        TranslateResponse r = GlobalMethods.getRatingResponse("text");
        r.setTranslationId(id);
        r.setRowUniqueId(rowId);
        r.setTranslatedText(text);
        return r;
    }

    @Test
    public void favouritesAreStoredNewestFirstAndSurviveRestart() {
        Context context = ApplicationProvider.getApplicationContext();
        // The list is static, so it is emptied first to keep earlier tests' favourites out of the
        // counts.
        FavouriteUtil.allFavouriteFeed = new ArrayList<>();
        FavouriteUtil.addFavouriteFeed(context, favourite(1, 10, "hola"));
        FavouriteUtil.addFavouriteFeed(context, favourite(2, 11, "bonjour"));
        // Row id 10 is "hola"; updating its multi-language data must change its type to
        // MULTI_LANG_TILE.
        FavouriteUtil.updateFavouriteMultiLang(context, 10, "[{\"multiLangCode\":\"fr\"}]");

        FavouriteUtil.allFavouriteFeed = new ArrayList<>();
        FavouriteUtil.init(context);
        assertEquals(2, FavouriteUtil.allFavouriteFeed.size());
        // "bonjour" was added last yet sits at index 0, so favourites are stored newest first;
        // "hola" is index 1.
        assertEquals("bonjour", FavouriteUtil.allFavouriteFeed.get(0).getTranslatedText());
        assertEquals(AppConstants.MULTI_LANG_TILE, FavouriteUtil.allFavouriteFeed.get(1).getTranslationType());

        // A fresh object with the same ids is passed, so removal matches stored entries by their
        // fields, not by object identity.
        FavouriteUtil.removeFavouriteFeed(context, favourite(2, 11, "bonjour"));
        FavouriteUtil.allFavouriteFeed = new ArrayList<>();
        FavouriteUtil.init(context);
        assertEquals(1, FavouriteUtil.allFavouriteFeed.size());
        assertEquals(Long.valueOf(1), FavouriteUtil.allFavouriteFeed.get(0).getTranslationId());
    }
}
