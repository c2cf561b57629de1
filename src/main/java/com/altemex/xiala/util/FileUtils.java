package com.altemex.xiala.util;

import java.io.File;

/**
 * File helpers.
 */
public class FileUtils {

    /** The file at path, or null for a blank path. */
    public static File getFileByPath(String path) {
        return path == null || path.trim().length() == 0 ? null : new File(path);
    }
}
