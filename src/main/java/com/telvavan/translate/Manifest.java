/*
 * Exposes the app's C2D_MESSAGE permission name as a compile-time string constant under
 * Manifest.permission.
 */
package com.telvavan.translate;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.telvavan.translate.permission.C2D_MESSAGE";
    }
}
