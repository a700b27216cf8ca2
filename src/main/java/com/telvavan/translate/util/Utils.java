/*
 * Static helpers: flavor and build-type checks read from the generated BuildConfig, scrolling for
 * text views, and cleanup for translated texts.
 */
package com.telvavan.translate.util;

import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telvavan.translate.BuildConfig;
import com.telvavan.translate.model.MultiLangRow;

import org.json.JSONArray;

/**
 * Small text and build helpers shared by the screens and the floating service.
 */
public class Utils {

    public static boolean isFreeVersion() {
        // Compared ignoring case, so a flavor named "Free" or "FREE" also counts.
        return "free".equalsIgnoreCase(BuildConfig.FLAVOR);
    }

    public static boolean isPlatinumVersion() {
        return "platinum".equalsIgnoreCase(BuildConfig.FLAVOR);
    }

    public static boolean isReleaseBuildType() {
        return "release".equalsIgnoreCase(BuildConfig.BUILD_TYPE);
    }

    public static void handleMovementMethod(TextView textView) {
        textView.setMovementMethod(new ScrollingMovementMethod());
    }

    /**
     * A multi-language tile stores a JSON array of MultiLangRow as its translated text; this gives
     * the first row's text. Other texts come back unchanged.
     */
    public static String handleMultiLangCode(String translatedText, String translationType) {
        // The substring test is a cheap filter before parsing. Both it and the tile type must
        // match, or the text is returned untouched.
        if (translatedText != null && translatedText.contains("multiLangCode")
                && AppConstants.MULTI_LANG_TILE.equalsIgnoreCase(translationType)) {
            try {
                JSONArray rows = new JSONArray(translatedText);
                if (rows.length() > 0) {
                    return new Gson().fromJson(rows.getJSONObject(0).toString(), MultiLangRow.class).getMultiLangText();
                }
            } catch (Exception e) {
                // Malformed JSON or an empty array falls through to returning the raw text.
                e.printStackTrace();
            }
        }
        return translatedText;
    }

    public static String removeBrTags(String text) {
        // Ignores case, so "a<BR />b" becomes "a\nb", as do <br> and <br/>. Only Unicode space
        // characters, not tabs or newlines, may sit between br and the closing bracket.
        return text == null ? null : text.replaceAll("(?i)<br\\p{javaSpaceChar}*(?:/>|>)", "\n");
    }
}
