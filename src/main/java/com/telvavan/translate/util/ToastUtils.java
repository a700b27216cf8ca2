/*
 * Shows a toast with the given text for the standard short or long duration.
 */
package com.telvavan.translate.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void useShortToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void useLongToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
