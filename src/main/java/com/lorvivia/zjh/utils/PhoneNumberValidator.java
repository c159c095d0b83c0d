/*
 * Checks a string against the mainland mobile pattern and gives false for null or empty text;
 * getInstance creates the one shared validator on first use.
 */
package com.lorvivia.zjh.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 手机号校验: a mainland mobile number, 11 digits starting with 13 to 19.
 */
public class PhoneNumberValidator {

    /**
     * Anchored at both ends, so exactly 11 digits: "13800000000" passes, "12800000000" fails on
     * its second digit, and 10 or 12 digits fail.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    private static PhoneNumberValidator instance;

    public static PhoneNumberValidator getInstance() {
        if (instance == null) {
            instance = new PhoneNumberValidator();
        }
        return instance;
    }

    public boolean isValid(String phone) {
        // TextUtils.isEmpty treats null and "" alike, so neither reaches the matcher.
        return !TextUtils.isEmpty(phone) && MOBILE.matcher(phone).matches();
    }
}
