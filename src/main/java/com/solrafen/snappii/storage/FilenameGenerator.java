/*
 * Turns a URL into a file name for caching.
 */
package com.solrafen.snappii.storage;

public interface FilenameGenerator {

    /**
     * A file name for the URL, or null when none can be made.
     */
    String generate(String url);
}
