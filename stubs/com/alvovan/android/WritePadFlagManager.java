package com.alvovan.android;

import android.content.Context;

/**
 * Stand-in for the WritePad handwriting kit's WritePadFlagManager (package com.alvovan.android,
 * not served): initialize(Context) readies the kit's recogniser flags, here the stand-in's only
 * flag, that the kit has been initialised.
 */
public class WritePadFlagManager {

    private static boolean sInitialized;

    public static void initialize(Context context) {
        if (context == null) {
            throw new IllegalStateException("WritePad needs a context");
        }
        sInitialized = true;
    }
}
