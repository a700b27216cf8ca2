/*
 * Replaces the setResource method of the named GIF library class under Robolectric with a stub
 * that loads nothing and reports false for every call.
 */
package com.telvavan.translate;

import android.widget.ImageView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The GIF decoder of android-gif-drawable is native code built for Android devices, which the JVM
 * host can't load: under Robolectric a GifImageView shows its image as a still, as a plain ImageView.
 */
@Implements(className = "pl.droidsonroids.gif.GifViewUtils", isInAndroidSdk = false)
public class ShadowGifViewUtils {
    @Implementation
    protected static boolean setResource(ImageView view, boolean isSrc, int resId) {
        // The result is false whatever the view, the isSrc flag and the resource id; none of the
        // arguments is read.
        return false;
    }
}
