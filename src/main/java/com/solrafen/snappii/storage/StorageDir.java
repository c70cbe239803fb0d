/*
 * Hands out file paths inside one directory. Cached files are named from their URL, with an
 * optional extension, and an overwrite policy decides what happens when the name is already taken.
 */
package com.solrafen.snappii.storage;

import java.io.File;

/**
 * A directory that hands out file paths. Policies: 0 replaces an existing file, 1 picks a free
 * numbered name, any other returns the plain path.
 */
public interface StorageDir {

    File newFile(String fileName);

    File newFile(String fileName, int overwritePolicy);

    File newCachedFile(String url);

    /**
     * The overwrite policy is one of the values listed above.
     */
    File newCachedFile(String url, int overwritePolicy);

    File newCachedFile(String url, String ext);

    File newCachedFile(String url, String ext, int overwritePolicy);

    File get();
}
