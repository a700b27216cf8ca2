package com.ixnotec.dragon.toolkit.files;

import android.util.Log;

/** Stand-in for part of the speech kit (com.ixnotec, whose missing classes are not served): the dragon toolkit's logger, over android.util.Log. */
public final class Logger {
    public static void error(Object owner, String message) {
        Log.e(owner.getClass().getSimpleName(), message);
    }

    public static void warn(Object owner, String message) {
        Log.w(owner.getClass().getSimpleName(), message);
    }

    public static void debug(Object owner, String message) {
        Log.d(owner.getClass().getSimpleName(), message);
    }
}
