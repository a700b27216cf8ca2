/*
 * One shared instance loads each font from assets the first time it is asked for, then keeps it by
 * name. Every getter only names a file for get, which builds the path and fills the cache.
 */
package com.telvavan.translate.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * The app's fonts, loaded once each from assets/fonts.
 */
public class TypefaceFont {

    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static TypefaceFont instance;
    private final HashMap<String, Typeface> cache = new HashMap<>();

    public static TypefaceFont getInstance() {
        if (instance == null) {
            instance = new TypefaceFont();
        }
        return instance;
    }

    private Typeface get(Context context, String name) {
        // The context matters only on the first load of a name; later calls return the cached
        // typeface without touching the assets.
        Typeface typeface = cache.get(name);
        if (typeface == null) {
            // For example, name "LibreFranklin-Bold" reads fonts/LibreFranklin-Bold.ttf. A missing
            // file makes createFromAsset throw, and nothing is cached.
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + name + ".ttf");
            cache.put(name, typeface);
        }
        return typeface;
    }

    public Typeface getLibreFranklinRegular(Context context) {
        return get(context, "LibreFranklin-Regular");
    }

    public Typeface getLibreFranklinMedium(Context context) {
        return get(context, "LibreFranklin-Medium");
    }

    public Typeface getLibreFranklinSemiBold(Context context) {
        return get(context, "LibreFranklin-SemiBold");
    }

    public Typeface getLibreFranklinBold(Context context) {
        return get(context, "LibreFranklin-Bold");
    }

    public Typeface getLibreFranklinExtraLightItalic(Context context) {
        return get(context, "LibreFranklin-ExtraLightItalic");
    }

    public Typeface getSanFranciscoDisplayRegular(Context context) {
        return get(context, "SanFranciscoDisplay-Regular");
    }

    public Typeface getSanFranciscoDisplayMedium(Context context) {
        return get(context, "SanFranciscoDisplay-Medium");
    }

    public Typeface getSanFranciscoDisplaySemibold(Context context) {
        return get(context, "SanFranciscoDisplay-Semibold");
    }

    public Typeface getSanFranciscoDisplayBold(Context context) {
        return get(context, "SanFranciscoDisplay-Bold");
    }

    public Typeface getSanFranciscoDisplayItalic(Context context) {
        return get(context, "SanFranciscoDisplay-Italic");
    }

    public Typeface getShadowsIntoLightTwoRegular(Context context) {
        return get(context, "ShadowsIntoLightTwo-Regular");
    }
}
