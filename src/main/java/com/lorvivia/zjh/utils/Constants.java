package com.lorvivia.zjh.utils;

/**
 * Paths under the names that files of other versions use.
 */
public class Constants {

    public static class Path {
        /** Where the camera saves the photos it takes for the app. */
        public static final String STORAGE_DIR = AppConstants.FilePaths.captureDir;
    }
}
