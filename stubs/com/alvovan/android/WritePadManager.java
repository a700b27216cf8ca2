package com.alvovan.android;

import android.content.Context;

/**
 * Stand-in for the WritePad handwriting kit's WritePadManager (package com.alvovan.android, not
 * served). The kit's native recogniser can't be had: this keeps the language the app selects and
 * frees it on request; the recognition itself is done by the stand-in recotest.RecognizerService.
 */
public class WritePadManager {

    private static String sLanguage;
    private static boolean sActive;

    public static void setLanguage(String languageName, Context context) {
        sLanguage = languageName;
        sActive = true;
    }

    public static void recoFree() {
        sActive = false;
    }
}
