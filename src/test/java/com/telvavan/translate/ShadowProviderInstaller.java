/*
 * Robolectric shadow of ProviderInstaller whose installIfNeeded does nothing, so callers pass it
 * at once.
 */
package com.telvavan.translate;

import android.content.Context;

import com.google.android.gms.security.ProviderInstaller;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The host has no Play Services, whose security provider the streaming speech path installs first. */
@Implements(ProviderInstaller.class)
public class ShadowProviderInstaller {
    /**
     * Empty body: no provider is installed and nothing is thrown.
     */
    @Implementation
    protected static void installIfNeeded(Context context) {
    }
}
