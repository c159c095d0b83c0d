package com.easemob.chatui.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.text.Spannable;
import android.text.style.ImageSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmileUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void knownKeysBecomeImageSpansAndOtherBracketsStayText() throws Exception {
        // The emoji panel inserts the key it reads from the field named after the cell.
        String smile = (String) SmileUtils.class.getField("ee_1").get(null);
        String text = "hi" + smile + "[xyz]" + SmileUtils.ee_35;

        Spannable spannable = SmileUtils.getSmiledText(context, text);

        assertEquals(text, spannable.toString());
        ImageSpan[] spans = spannable.getSpans(0, spannable.length(), ImageSpan.class);
        assertEquals(2, spans.length);
        assertEquals(2, spannable.getSpanStart(spans[0]));
        assertEquals(2 + smile.length(), spannable.getSpanEnd(spans[0]));
        assertEquals(text.length() - SmileUtils.ee_35.length(), spannable.getSpanStart(spans[1]));
        // Smiling an already smiled text adds no second span over a key.
        assertEquals(2, SmileUtils.getSmiledText(context, spannable).getSpans(0, text.length(), ImageSpan.class).length);
        assertEquals("", SmileUtils.buildSmiledText(context, null).toString());
    }

    @Test
    public void everyPanelKeyIsKnownAndFitsTheNotificationPattern() throws Exception {
        for (int i = 1; i <= 35; i++) {
            String key = (String) SmileUtils.class.getField("ee_" + i).get(null);
            assertTrue(key, SmileUtils.containsKey(key));
            // Notifications replace \[.{2,3}\] with a placeholder, so every key must match it.
            assertTrue(key, key.matches("\\[.{2,3}\\]"));
        }
        assertFalse(SmileUtils.containsKey("[xyz]"));
    }
}
