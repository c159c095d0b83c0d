// Stand-in for the Easemob chat SDK's file places: where chat images and voice clips are kept (under
// the process's temporary folder, which on Android is the app's cache).
package com.easemob.util;

import java.io.File;

public class PathUtil {

    private static final PathUtil instance = new PathUtil();

    private final File root = new File(System.getProperty("java.io.tmpdir"), "easemob");

    public static PathUtil getInstance() {
        return instance;
    }

    public File getImagePath() {
        return folder("image");
    }

    public File getVoicePath() {
        return folder("voice");
    }

    private File folder(String name) {
        File folder = new File(root, name);
        folder.mkdirs();
        return folder;
    }
}
