/*
 * Shared string constants: the preference file name, the keys for saved languages and recents, the
 * three type tags that pick a typed SharedPreferences accessor, and a base URL.
 */
package com.telvavan.translate.utils;

public class AppConstants {
    public static final String BASEURL = "https://www.translate.com/translator";
    public static final String SELECTED_SOURCE_LANGUAGE = "source_language";
    public static final String SELECTED_TRANSLATION_LANGUAGE = "trans_language";
    public static final String APP_PREFERENCE = "translatewear";
    public static final String STRING_PREFERENCE = "stringPrefs";
    public static final String INT_PREFERENCE = "intPrefs";
    public static final String BOOLEAN_PREFERENCE = "booleanPrefs";
    public static final String RECENT_LANGUAGES = "recentlanguages";
}
