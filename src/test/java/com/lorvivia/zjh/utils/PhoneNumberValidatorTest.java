package com.lorvivia.zjh.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhoneNumberValidatorTest {

    @Test
    public void mainlandMobileNumbers() {
        PhoneNumberValidator validator = PhoneNumberValidator.getInstance();
        assertTrue(validator.isValid("13812345678"));
        assertTrue(validator.isValid("19912345678"));
        assertFalse(validator.isValid("12812345678"));
        assertFalse(validator.isValid("1381234567"));
        assertFalse(validator.isValid("138123456789"));
        assertFalse(validator.isValid("1381234567a"));
        assertFalse(validator.isValid(" 13812345678"));
        assertFalse(validator.isValid(""));
        assertFalse(validator.isValid(null));
    }
}
