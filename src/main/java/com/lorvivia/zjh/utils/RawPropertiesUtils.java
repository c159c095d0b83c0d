/*
 * Loads a raw resource as a Java properties file and returns one value from it.
 */
package com.lorvivia.zjh.utils;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.Properties;

public class RawPropertiesUtils {
    /**
     * Returns null if the key is absent or if opening or parsing the resource throws; the file is
     * read again on every call.
     */
    public static String readRawProperty(Context context, String propertyKey, int propertyValueResId) {
        Properties properties = new Properties();
        try {
            InputStream inputStream = new BufferedInputStream(context.getResources().openRawResource(propertyValueResId));
            properties.load(inputStream);
            inputStream.close();

            return properties.getProperty(propertyKey);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }

}
