/*
 * Looks up named entries stored inside archive files, each entry recording the file that holds it,
 * its byte offset and length, and its compression method. listEntries returns the entries one
 * level below a name prefix, and openFileDescriptor turns a stored entry into an
 * AssetFileDescriptor covering just its byte range in the containing file.
 */
package com.ixnotec.dragon.toolkit.storage;

import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.HashMap;
import java.util.Vector;
import java.util.zip.ZipFile;

public class AssetIndex {
    /**
     * Keyed by full entry name such as "fonts/title.ttf"; openFileDescriptor needs an exact match.
     */
    private HashMap<String, AssetEntry> entries = new HashMap<String, AssetEntry>();
    public HashMap<File, ZipFile> zipFiles;
    ByteBuffer buffer;

    public static final class AssetEntry {

        public String name;
        public long startOffset;
        public long length;
        public File file;
        public int compressionMethod;

        public long getStartOffset() {
            return this.startOffset;
        }

        /**
         * Returns null for compressed entries or when the file can't be opened, after printing the
         * stack trace; otherwise the descriptor spans length bytes starting at startOffset within
         * file.
         */
        public AssetFileDescriptor openDescriptor() {
            // Only uncompressed entries can be exposed as a slice of the underlying file
            if (0 == this.compressionMethod) {
                try {
                    return new AssetFileDescriptor(ParcelFileDescriptor.open(this.file, ParcelFileDescriptor.MODE_READ_ONLY),
                            getStartOffset(), this.length);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
    }

    @Override
    public int hashCode() {
        // Entries compare by identity, since AssetEntry doesn't override equals, so two indexes
        // built separately from the same data aren't equal.
        int hashCode = ((this.entries == null ? 0 : this.entries.hashCode()) + 31) * 31;
        int hashCode2 = (hashCode + (this.buffer == null ? 0 : this.buffer.hashCode())) * 31;
        return hashCode2 + (this.zipFiles != null ? this.zipFiles.hashCode() : 0);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        AssetIndex assetIndex = (AssetIndex) obj;
        if (this.entries == null) {
            if (assetIndex.entries != null) {
                return false;
            }
        } else if (!this.entries.equals(assetIndex.entries)) {
            return false;
        }
        if (this.buffer == null) {
            if (assetIndex.buffer != null) {
                return false;
            }
        } else if (!this.buffer.equals(assetIndex.buffer)) {
            return false;
        }
        if (this.zipFiles == null) {
            if (assetIndex.zipFiles != null) {
                return false;
            }
            return true;
        } else if (this.zipFiles.equals(assetIndex.zipFiles)) {
            return true;
        } else {
            return false;
        }
    }

    public AssetEntry[] listEntries(String prefix) {
        Vector vector = new Vector();
        Collection<AssetEntry> values = this.entries.values();
        if (prefix == null) {
            prefix = "";
        }
        int length = prefix.length();
        // Keep only entries directly below the prefix (no further '/' after it)
        for (AssetEntry entry : values) {
            // 47 is '/'. With prefix "fonts/", "fonts/a.ttf" is kept and "fonts/sub/b.ttf"
            // dropped; with prefix "fonts", "fonts2.txt" is kept but "fonts/a.ttf" is dropped
            // because its '/' sits at index 5. A null prefix keeps only names with no '/'.
            if (entry.name.startsWith(prefix) && -1 == entry.name.indexOf(47, length)) {
                vector.add(entry);
            }
        }
        // Order follows HashMap iteration, so the result is not sorted by name.
        return (AssetEntry[]) vector.toArray(new AssetEntry[vector.size()]);
    }

    public AssetFileDescriptor openFileDescriptor(String name) {
        AssetEntry assetEntry = this.entries.get(name);
        if (assetEntry != null) {
            return assetEntry.openDescriptor();
        }
        return null;
    }
}
