/*
 * Static string helpers: the input checks delegate to PhoneNumberValidator or a nickname regex,
 * the cleanups delegate to TextSanitizer or a regex replace, and resource lookup goes through the
 * application.
 */
package com.lorvivia.zjh.utils;

import android.text.TextUtils;

import com.lorvivia.zjh.ZJHApplication;

import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtils {

    /** 2 to 16 Chinese characters, letters, digits or underscores. */
    private static final Pattern NICKNAME = Pattern.compile("^[\\u4e00-\\u9fa5\\w]{2,16}$");

    /**
     * Requires ZJHApplication to exist, because the string comes from its resources.
     */
    public static String getStringRes(int resId) {
        return ZJHApplication.getInstance().getString(resId);
    }

    public static boolean isMobileNumber(String text) {
        return PhoneNumberValidator.getInstance().isValid(text);
    }

    /**
     * Java's \w here is only ASCII letters, digits and underscore, so "张三_1" passes, while "张"
     * (too short) and "a b" (space) fail.
     */
    public static boolean isValidNickname(String text) {
        return text != null && NICKNAME.matcher(text).matches();
    }

    /** An anonymous sender: the first character and "**", e.g. "张三丰" is "张**". */
    public static String maskName(String name) {
        // Null and "" both give "", so the mask never throws on missing names.
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        return name.substring(0, 1) + "**";
    }

    public static String removeEmojiChars(String text) {
        return TextSanitizer.sanitize(text);
    }

    public static String removePattern(String regex, String text) {
        // regex is a regular expression, not literal text: "." removes every character, and "\\."
        // removes only dots.
        return text == null ? null : text.replaceAll(regex, "");
    }

    public static String removeWhitespace(String text) {
        return text == null ? null : text.replaceAll("\\s", "");
    }
}
