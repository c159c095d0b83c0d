package com.lorvivia.zjh.ui.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ItemPasswordLayoutTest {

    @Test
    public void completesOnTheSixthDigitOnly() {
        ItemPasswordLayout layout = new ItemPasswordLayout(RuntimeEnvironment.getApplication(), null);
        final int[] completions = {0};
        layout.setInputCompleteListener(new ItemPasswordLayout.InputCompleteListener() {
            @Override
            public void onInputComplete() {
                completions[0]++;
            }
        });

        layout.getEditText().append("12345");
        assertEquals(0, completions[0]);
        layout.getEditText().append("6");
        assertEquals(1, completions[0]);
        assertEquals("123456", layout.getStrPassword());

        // A seventh digit is refused; clearing starts over.
        layout.getEditText().append("7");
        assertEquals("123456", layout.getStrPassword());
        layout.clearInput();
        assertEquals("", layout.getStrPassword());
        assertEquals(1, completions[0]);
    }
}
