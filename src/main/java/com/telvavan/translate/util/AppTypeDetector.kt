/*
 * Returns a source label by build type, checking free before platinum.
 */
package com.telvavan.translate.util

fun getSourceTypeByAppType() :String {
    return if (Utils.isFreeVersion()) {
        "android-free"
    } else if (Utils.isPlatinumVersion()) {
        "android-platinum"
    } else {
        "unknown"
    }
}
