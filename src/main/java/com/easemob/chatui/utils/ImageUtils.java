package com.easemob.chatui.utils;

import com.easemob.util.PathUtil;

import java.io.File;

/**
 * Where chat images are kept: a full image and its thumbnail ("th" + the file name) in the chat's
 * image folder, named after the last part of the image's path or url.
 */
public class ImageUtils {

    public static String getImagePath(String remoteUrl) {
        return new File(PathUtil.getInstance().getImagePath(), fileName(remoteUrl)).getAbsolutePath();
    }

    public static String getThumbnailImagePath(String pathOrUrl) {
        return new File(PathUtil.getInstance().getImagePath(), "th" + fileName(pathOrUrl)).getAbsolutePath();
    }

    /** A message without a file (null) gets an empty name, so its path leads to no file. */
    private static String fileName(String pathOrUrl) {
        if (pathOrUrl == null) {
            return "";
        }
        return pathOrUrl.substring(pathOrUrl.lastIndexOf('/') + 1);
    }
}
