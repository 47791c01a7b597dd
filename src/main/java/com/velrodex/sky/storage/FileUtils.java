/*
 * Collects the plain files of a folder tree by recursing into each subfolder.
 */
package com.velrodex.sky.storage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class FileUtils {
    /**
     * Every file under the folder, subfolders included; an empty list when it cannot be read.
     */
    public static List listFiles(String folder) {
        List result = new ArrayList();
        // listFiles returns null for a path that is not a readable folder, and the check below
        // turns that into no entries.
        File[] files = new File(folder).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    // Subfolders contribute their files but never themselves, so the result holds
                    // only files.
                    result.addAll(listFiles(file.getPath()));
                } else {
                    result.add(file);
                }
            }
        }
        return result;
    }
}
