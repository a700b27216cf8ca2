package com.ixnotec.dragon.toolkit.files;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Stand-in for part of the speech kit (com.ixnotec, whose missing classes are not served): the app's files, external directory and assets. */
public class AppContext {
    private final Context context;

    public AppContext(Context context) {
        this.context = context.getApplicationContext();
    }

    public AppContext getAppContext() {
        return this;
    }

    public File getFilesDir() {
        return context.getFilesDir();
    }

    public File getExternalDir() {
        return context.getExternalFilesDir(null);
    }

    public List<String> listAssets(String path) {
        try {
            String[] names = context.getAssets().list(path);
            return names == null ? Collections.<String>emptyList() : Arrays.asList(names);
        } catch (IOException e) {
            return Collections.emptyList();
        }
    }

    public AssetFile openAsset(String path) {
        try {
            return new AssetFile(context.getAssets().openFd(path));
        } catch (IOException e) {
            return null;
        }
    }
}
