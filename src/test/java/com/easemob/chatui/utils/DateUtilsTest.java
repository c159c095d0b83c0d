package com.easemob.chatui.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DateUtilsTest {

    @Test
    public void messagesUnderThirtySecondsApartShareOneTimeStamp() {
        long time = 1_700_000_000_000L;
        assertTrue(DateUtils.isCloseEnough(time + 29_999, time));
        assertTrue(DateUtils.isCloseEnough(time, time + 29_999));
        assertFalse(DateUtils.isCloseEnough(time + 30_000, time));
        assertFalse(DateUtils.isCloseEnough(time - 60_000, time));
    }

    @Test
    public void lengthsShowAsMinutesAndSeconds() {
        assertEquals("01:15", DateUtils.toTimeBySecond(75));
    }
}
