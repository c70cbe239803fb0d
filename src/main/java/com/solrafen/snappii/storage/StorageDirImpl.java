/*
 * Hands out File paths inside one root directory, creating that directory when the object is
 * built. An overwrite policy decides what happens to an existing file of the same name: 0 deletes
 * it, 1 picks the next free numbered name, and any other value just returns the path. Cached files
 * get their names from the generator applied to a URL, plus an optional extension.
 */
package com.solrafen.snappii.storage;

import com.google.common.io.Files;

import java.io.File;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;

class StorageDirImpl implements StorageDir{
    private final File root;
    private final FilenameGenerator generator;

    public StorageDirImpl(File root, FilenameGenerator generator) {
        this.root = root;
        this.generator = generator;
        // The directory is created up front, and the boolean result of mkdirs is not checked.
        root.mkdirs();
    }

    @Override
    public File newFile(String fileName) {
        // The one-argument form uses policy 0, which deletes any existing file of that name.
        return newFile(fileName, 0);
    }

    @Override
    public File newFile(String fileName, int overwritePolicy) {
        File result;
        switch (overwritePolicy){
            case 0:
                // replace an existing file
                result = new File(get(), fileName);
                if (result.exists()){
                    result.delete();
                }
                break;
            case 1:
                // keep an existing file and pick a free numbered name
                result = getNearestAvailableFileWithName(fileName);
                break;
            default:
                // For any policy other than 0 or 1, the path is returned and an existing file is
                // left in place.
                result = new File(get(), fileName);
        }
        return result;
    }

    /**
     * Tries the plain name first, then numbered names counting up from 1. For example, if
     * "photo.jpg" and "photo(1).jpg" both exist, the result is "photo(2).jpg". A name without an
     * extension gets no trailing dot.
     */
    private File getNearestAvailableFileWithName(String fileName) {
        String fileBaseName = Files.getNameWithoutExtension(fileName);
        String extension = Files.getFileExtension(fileName);
        File file  = new File(root, fileName);
        int number = 1;
        while (file.exists()){
            file = new File(root, fileBaseName + "(" + number +")" + (StringUtils.isNotEmpty(extension) ? "."+extension : ""));
            number ++;
        }
        return file;
    }

    @Override
    public File newCachedFile(String url) {
        // The extension is taken from the URL text itself.
        return newCachedFile(url, FilenameUtils.getExtension(url));
    }

    @Override
    public File newCachedFile(String url, int overwritePolicy) {
        return newCachedFile(url, FilenameUtils.getExtension(url), overwritePolicy);
    }

    @Override
    public File newCachedFile(String url, String ext) {
        File file;
        String name = generator.generate(url);
        // A null name from the generator makes every newCachedFile variant return null instead of
        // a File.
        if (name == null){
            file = null;
        } else {
            if (StringUtils.isNotBlank(ext)) {
                name += "." + ext;
            }
            // This variant always uses policy 0, so an earlier cached file for the same URL is
            // deleted.
            file = newFile(name, 0);
        }
        return file;
    }

    @Override
    public File newCachedFile(String url, String ext, int overwritePolicy) {
        File file;
        String name = generator.generate(url);
        if (name == null){
            file = null;
        } else {
            if (StringUtils.isNotBlank(ext)) {
                name += "." + ext;
            }
            file = newFile(name, overwritePolicy);
        }
        return file;
    }

    @Override
    public File get() {
        return root;
    }

    /**
     * Builds the directory as a child named dirName under root.
     */
    public static StorageDir create(File root, String dirName, FilenameGenerator generator){
        return new StorageDirImpl(new File(root, dirName), generator);
    }
}
