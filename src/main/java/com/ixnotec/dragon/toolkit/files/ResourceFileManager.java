/*
 * Resolves named resource files against up to three locations: an external directory, an internal
 * directory under the app's files directory, and a bundled asset folder whose matching names are
 * indexed once at construction. Reads (openInputStream, length) try external first, then internal,
 * then assets, while writes and deletes touch only the internal directory. A null location
 * argument disables that location, and an empty one selects the context's default directory. The
 * asset index is filled only in the constructor, so later changes to the asset folder aren't seen.
 */
package com.ixnotec.dragon.toolkit.files;

import com.ixnotec.dragon.toolkit.util.files.checks.Preconditions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.TreeSet;

public abstract class ResourceFileManager {
    /**
     * Suffix appended to short names for asset lookups, and also the filter deciding which asset
     * names get indexed.
     */
    protected final String assetExtension;
    private final String assetPath;
    /**
     * Full asset file names, extension included, found under assetPath; sorted, filled only by the
     * constructor, and empty when assetPath is null.
     */
    private final TreeSet<String> assetFiles;
    private final AppContext context;
    protected final String externalPath;
    /**
     * Directory used for writes and deletes, or null when they are disabled.
     */
    protected final String internalPath;

    protected ResourceFileManager(AppContext appContext, String assetExt, String assetPath, String internalFilePath,
            String externalFilePath) {
        Preconditions.checkArgForNull("context", appContext);
        Preconditions.checkArgsForNull("assetExt, assetPath, internalFilePath and externalFilePath",
                new Object[]{assetExt, assetPath, internalFilePath, externalFilePath});
        this.context = appContext.getAppContext();
        this.assetExtension = assetExt != null ? assetExt : "";
        this.assetPath = assetPath;
        this.assetFiles = new TreeSet<>();
        // A null internalFilePath leaves internalPath null, so openOutputStream fails its state
        // check and delete only logs a warning; an empty one uses the files directory itself;
        // otherwise the name is joined below it, e.g. "saves" gives filesDir + separator +
        // "saves".
        if (internalFilePath == null) {
            this.internalPath = null;
        } else if (internalFilePath.length() == 0) {
            this.internalPath = this.context.getFilesDir().toString();
        } else {
            this.internalPath = this.context.getFilesDir() + File.separator + internalFilePath;
        }
        // Unlike the internal path, a non-empty external path is used exactly as given, not
        // resolved under the external directory; only an empty string selects getExternalDir().
        if (externalFilePath == null) {
            this.externalPath = null;
        } else if (externalFilePath.length() == 0) {
            this.externalPath = this.context.getExternalDir().toString();
        } else {
            this.externalPath = externalFilePath;
        }
        // Index the asset files that carry the configured extension
        if (assetPath != null) {
            for (String fileName : this.context.listAssets(assetPath)) {
                // With an empty extension every listed name matches, so the whole asset folder is
                // indexed.
                if (fileName.endsWith(this.assetExtension)) {
                    this.assetFiles.add(fileName);
                }
            }
        }
    }

    @Override
    public int hashCode() {
        // Combines the same five fields that equals compares, using the usual 31 multiplier; the
        // context is left out of both, so managers with identical paths and asset lists are equal
        // whatever context they hold.
        int i = ((this.assetExtension == null ? 0 : this.assetExtension.hashCode()) + 31) * 31;
        int hashCode = (i + (this.assetPath == null ? 0 : this.assetPath.hashCode())) * 31;
        int hashCode2 = (hashCode + (this.assetFiles == null ? 0 : this.assetFiles.hashCode())) * 31;
        int hashCode3 = (hashCode2 + (this.externalPath == null ? 0 : this.externalPath.hashCode())) * 31;
        return hashCode3 + (this.internalPath != null ? this.internalPath.hashCode() : 0);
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
        ResourceFileManager resourceFileManager = (ResourceFileManager) obj;
        if (this.assetExtension == null) {
            if (resourceFileManager.assetExtension != null) {
                return false;
            }
        } else if (!this.assetExtension.equals(resourceFileManager.assetExtension)) {
            return false;
        }
        if (this.assetPath == null) {
            if (resourceFileManager.assetPath != null) {
                return false;
            }
        } else if (!this.assetPath.equals(resourceFileManager.assetPath)) {
            return false;
        }
        if (this.assetFiles == null) {
            if (resourceFileManager.assetFiles != null) {
                return false;
            }
        } else if (!this.assetFiles.equals(resourceFileManager.assetFiles)) {
            return false;
        }
        if (this.externalPath == null) {
            if (resourceFileManager.externalPath != null) {
                return false;
            }
        } else if (!this.externalPath.equals(resourceFileManager.externalPath)) {
            return false;
        }
        if (this.internalPath == null) {
            if (resourceFileManager.internalPath != null) {
                return false;
            }
            return true;
        } else if (this.internalPath.equals(resourceFileManager.internalPath)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Opens the named file under internalPath for writing, creating missing parent directories
     * first, so a name such as "a/b.txt" works; FileOutputStream(File) replaces any existing
     * contents. Returns null if the directories can't be made or the stream can't be opened,
     * logging only in the latter case.
     */
    public FileOutputStream openOutputStream(String fileName) {
        Preconditions.checkState(this, this.internalPath != null, "File manager isn't configured with an internal file path");
        Preconditions.checkArgForNull("fileName", fileName);
        File file = new File(this.internalPath, fileName);
        if (!ensureDirectory(file.getParentFile())) {
            return null;
        }
        try {
            return new FileOutputStream(file);
        } catch (Exception e) {
            Logger.error(this, "Unable to open output stream for file " + fileName);
            return null;
        }
    }

    /**
     * Opens the file from the external path, then the internal path, then the assets.
     */
    public FileInputStream openInputStream(String fileName) {
        Preconditions.checkArgForNull("fileName", fileName);
        File file = null;
        // An external match wins even if the same name exists internally or as an asset; the
        // directory lookups use fileName as given, while the asset lookup appends assetExtension,
        // so "level1" with extension ".dat" means file "level1" but asset "level1.dat".
        if (this.externalPath != null && !(file = new File(this.externalPath, fileName)).exists()) {
            file = null;
        }
        if (this.internalPath != null && file == null) {
            file = new File(this.internalPath, fileName);
            if (!file.exists()) {
                file = null;
            }
        }
        AssetFile assetFile = null;
        if (file == null) {
            assetFile = findAsset(fileName, this.assetExtension);
        }
        // Null means the name exists in no location; an exception while opening also yields null,
        // after logging.
        if (file == null && assetFile == null) {
            return null;
        }
        try {
            if (file != null) {
                return new FileInputStream(file);
            }
            return assetFile.createInputStream();
        } catch (Exception e) {
            Logger.error(this, "Unable to open input stream for file " + fileName);
            return null;
        }
    }

    /**
     * Checks assets first, unlike the read order, which doesn't change the boolean result; the
     * asset test uses fileName + assetExtension while the directory tests use fileName alone.
     */
    public boolean exists(String fileName) {
        if (this.assetPath != null && this.assetFiles.contains(fileName + this.assetExtension)) {
            return true;
        }
        if (this.internalPath != null && new File(this.internalPath, fileName).exists()) {
            return true;
        }
        if (this.externalPath == null || !new File(this.externalPath, fileName).exists()) {
            return false;
        }
        return true;
    }

    /**
     * Only the internal directory is touched, so external files and assets stay; File.delete
     * returns false when the file is absent or can't be removed, and that case isn't logged.
     */
    public boolean delete(String fileName) {
        if (this.internalPath != null) {
            return new File(this.internalPath, fileName).delete();
        }
        Logger.warn(this, "Unable to delete file " + fileName);
        return false;
    }

    /**
     * Size in bytes of the file openInputStream would open, found in the same external, internal,
     * asset order, or -1 when no location has it; the long result is narrowed to int.
     */
    public int length(String fileName) {
        File f;
        long length;
        if (this.externalPath == null || !(f = new File(this.externalPath, fileName)).exists()) {
            if (this.internalPath != null && (f = new File(this.internalPath, fileName)).exists()) {
                length = f.length();
            } else {
                AssetFile assetFile = findAsset(fileName, this.assetExtension);
                if (assetFile != null) {
                    length = assetFile.getLength();
                } else {
                    length = -1;
                }
            }
        } else {
            length = f.length();
        }
        return (int) length;
    }

    /**
     * Returns an opened asset only if shortName + assetExt was indexed; e.g. assetPath "fonts",
     * shortName "title" and assetExt ".ttf" open "fonts" + separator + "title.ttf", while an empty
     * assetPath opens "title.ttf" at the asset root.
     */
    protected AssetFile findAsset(String shortName, String assetExt) {
        if (this.assetPath != null) {
            String assetFilePath = shortName + assetExt;
            if (this.assetFiles.contains(assetFilePath)) {
                if (this.assetPath.length() != 0) {
                    assetFilePath = this.assetPath + File.separator + assetFilePath;
                }
                AssetFile f = this.context.openAsset(assetFilePath);
                if (f != null) {
                    Logger.debug(this, "Found asset file " + shortName + assetExt);
                    return f;
                }
                // Reached when the index lists the name but openAsset returns null; control then
                // falls through to return null.
                Logger.error(this, "Unexpected error opening asset file " + shortName + assetExt);
            } else {
                Logger.debug(this, "Asset file " + shortName + " not found");
            }
        }
        return null;
    }

    /**
     * Creates dir and any missing ancestors, parents before children, because mkdir makes only one
     * level. Returns false for a null dir, when climbing reaches a path with no parent that isn't
     * a directory, or when any mkdir fails.
     */
    protected boolean ensureDirectory(File dir) {
        if (dir == null) {
            return false;
        }
        if (dir.isDirectory()) {
            return true;
        }
        File parent = dir.getParentFile();
        if (parent == null) {
            return false;
        }
        if (!parent.isDirectory() && !ensureDirectory(parent)) {
            return false;
        }
        if (dir.mkdir()) {
            return true;
        }
        return false;
    }
}
