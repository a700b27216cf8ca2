package com.ixnotec.dragon.toolkit.files;

import android.content.res.AssetFileDescriptor;

import java.io.FileInputStream;
import java.io.IOException;

/** Stand-in for part of the speech kit (com.ixnotec, whose missing classes are not served): an asset opened from the app's assets. */
public class AssetFile {
    private final AssetFileDescriptor descriptor;

    AssetFile(AssetFileDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    public FileInputStream createInputStream() throws IOException {
        return descriptor.createInputStream();
    }

    public int getLength() {
        return (int) descriptor.getLength();
    }
}
