/*
 * Provides the app's storage directories as a singleton. Each getAppStorage call builds a
 * downloads directory under the internal files directory and a cache directory under the cache
 * directory. Both directories name cached files from their URL's MD5 through URL_NAMES.
 */
package com.solrafen.snappii.storage;

import com.solrafen.snappii.SnappiiApplication;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The app's storage in its internal files directory.
 */
public class InternalStorageProvider {

    private static InternalStorageProvider instance;

    /**
     * Names a cached file by the MD5 of its URL, so one URL always maps to one file.
     */
    private static final FilenameGenerator URL_NAMES = new FilenameGenerator() {
        @Override
        public String generate(String url) {
            if (url == null) {
                return null;
            }
            try {
                // MD5 always gives 16 bytes, whatever the length of the URL.
                byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
                // The sign argument 1 makes the number non-negative, and %032x pads to 32 hex
                // digits, so a digest starting with zero bytes still gives a 32-character name.
                return String.format("%032x", new BigInteger(1, digest));
            } catch (NoSuchAlgorithmException e) {
                // A missing MD5 algorithm yields null, the generator's "no name" result.
                return null;
            }
        }
    };

    public static synchronized InternalStorageProvider getInstance() {
        if (instance == null) {
            instance = new InternalStorageProvider();
        }
        return instance;
    }

    /**
     * The storage directories, made again if they were removed.
     */
    public AppStorage getAppStorage() {
        // A new AppStorage is built on each call, so its constructor runs again every time.
        return new AppStorage();
    }

    public static class AppStorage {

        private final StorageDir downloads;
        private final StorageDir cache;

        AppStorage() {
            downloads = StorageDirImpl.create(SnappiiApplication.getContext().getFilesDir(), "downloads", URL_NAMES);
            // The cache directory lies under the system cache directory, which Android may clear
            // when space runs low, while downloads under the files directory remain.
            cache = StorageDirImpl.create(SnappiiApplication.getContext().getCacheDir(), "cache", URL_NAMES);
        }

        public StorageDir downloads() {
            return downloads;
        }

        public StorageDir cache() {
            return cache;
        }
    }
}
