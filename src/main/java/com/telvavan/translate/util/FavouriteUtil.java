/*
 * Keeps an in-memory list of favourite translation results and mirrors it to a string preference
 * as one JSON array, newest first. init must run before the other calls, because each of them
 * overwrites the stored JSON with whatever the list holds. Each change rewrites the whole array.
 */
package com.telvavan.translate.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvavan.translate.model.TranslateResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;

import timber.log.Timber;

/**
 * Encapsulates manipulations with favorite feeds.
 */
public class FavouriteUtil {

    private static final String FAVOURITE_FEED_KEY = "FAVOURITE_FEED_KEY";

    public static ArrayList<TranslateResponse> allFavouriteFeed = new ArrayList<>();

    public static void init(Context context) {
        String previousFavourites = (String) GlobalMethods.getPreferenceValue(context, AppConstants.STRING_PREFERENCE, FAVOURITE_FEED_KEY);
        // With nothing stored, the existing list is kept; otherwise Gson replaces it with a new
        // list parsed from the JSON.
        if (!previousFavourites.isEmpty()) {
            Type type = new TypeToken<ArrayList<TranslateResponse>>() {
            }.getType();
            allFavouriteFeed = new Gson().fromJson(previousFavourites, type);
        }
    }

    public static void addFavouriteFeed(Context context, TranslateResponse translateResponse) {
        // Index 0 keeps the newest favourites first; duplicates are not checked.
        allFavouriteFeed.add(0, translateResponse);
        GlobalMethods.setPreferenceValues(context, AppConstants.STRING_PREFERENCE, FAVOURITE_FEED_KEY, new Gson().toJson(allFavouriteFeed));
    }

    /**
     * Gives the favourite with this row id the multi-language text that its database row got, and
     * stores the list.
     */
    public static ArrayList<TranslateResponse> updateFavouriteMultiLang(Context context, int rowId, String transText) {
        // Every favourite with this row id is changed, and the list is saved even when none
        // matched. The returned list is the live shared one, not a copy.
        for (TranslateResponse favourite : allFavouriteFeed) {
            if (favourite.getRowUniqueId() == rowId) {
                favourite.setTranslatedText(transText);
                favourite.setTranslationType(AppConstants.MULTI_LANG_TILE);
            }
        }
        GlobalMethods.setPreferenceValues(context, AppConstants.STRING_PREFERENCE, FAVOURITE_FEED_KEY, new Gson().toJson(allFavouriteFeed));
        return allFavouriteFeed;
    }

    public static void removeFavouriteFeed(Context context, TranslateResponse translateResponse) {
        try {
            // For example, with ids [a, b, a], removing a deletes index 0, steps back and rechecks
            // index 0 (now b), then deletes the a at index 1, leaving [b].
            for (int i = 0; i < allFavouriteFeed.size(); i++) {
                if (allFavouriteFeed.get(i).getTranslationId().equals(translateResponse.getTranslationId())) {
                    allFavouriteFeed.remove(i);
                    // stay on this index, the next entry has moved into it
                    i--;
                }
            }
            GlobalMethods.setPreferenceValues(context, AppConstants.STRING_PREFERENCE, FAVOURITE_FEED_KEY, new Gson().toJson(allFavouriteFeed));
        } catch (Exception e) {
            Timber.e(e, "Exception during favorites feed removing: ");
        }
    }

    /**
     * Told when a multi-language favourite gets a new text.
     */
    public interface UpdateFavouriteMultiFeed {
        /**
         * Implementers receive the row id and the new text.
         */
        void onUpdateText(int rowId, String text);
    }
}
