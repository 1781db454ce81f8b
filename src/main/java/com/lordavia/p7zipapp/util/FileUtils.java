package com.lordavia.p7zipapp.util;

import java.io.File;

public class FileUtils {
    /**
     * Deletes a file, or a folder with everything in it. Stops at the first entry that can't be
     * deleted.
     */
    public static boolean deleteFile(File file) {
        // Null for a plain file or a folder that can't be listed; either is deleted directly.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                if (!deleteFile(child)) {
                    // Stops at the first failure, leaving the entries not yet reached, and the
                    // folder itself, in place.
                    return false;
                }
            }
        }
        return file.delete();
    }

    /**
     * Renames the file within its own folder.
     */
    public static boolean renameFile(File file, String newName) {
        return file.renameTo(new File(file.getParentFile(), newName));
    }

    /**
     * The length of a file, or the sum of a folder's contents.
     */
    public static long getFileSize(File file) {
        File[] children = file.listFiles();
        // Files, and folders that can't be listed, count by their own length; an empty folder
        // counts 0.
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getFileSize(child);
        }
        return size;
    }
}
