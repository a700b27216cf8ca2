/*
 * True only from API 29 up, because P (28) itself is excluded.
 */
package com.telvavan.translate.util

import android.os.Build

fun isAboveP(): Boolean {
    return Build.VERSION.SDK_INT > Build.VERSION_CODES.P
}
