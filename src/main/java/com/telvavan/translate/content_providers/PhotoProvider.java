/*
 * Registers the FileProvider subclass unchanged; getPhotoUri returns a file-scheme Uri built
 * directly from the File's path, with no provider lookup.
 */
package com.telvavan.translate.content_providers;

import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * The app's file provider (authority "&lt;package&gt;.provider", paths in res/xml/provider_paths.xml):
 * it hands the camera a content Uri for a photo file. getPhotoUri gives the app's own Uri of that
 * file, which the crop screen then reads.
 */
public class PhotoProvider extends FileProvider {

    public static Uri getPhotoUri(File file) {
        return Uri.fromFile(file);
    }
}
