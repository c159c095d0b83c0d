package com.lorvivia.zjh.utils;

/**
 * Text typed by the user, made fit for the server: characters outside the Basic Multilingual
 * Plane (emoji and other surrogate pairs) are dropped.
 */
public class TextSanitizer {

    public static String sanitize(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (!Character.isSurrogate(c)) {
                builder.append(c);
            }
        }
        return builder.toString();
    }
}
