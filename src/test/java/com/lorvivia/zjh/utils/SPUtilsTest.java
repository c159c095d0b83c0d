/*
 * Checks that saving the default village through ZJHApplication tells a registered SPUtils
 * listener exactly one key and reads back the same name and id. After the listener is removed,
 * clearing user data must drop the village without the listener hearing more.
 */
package com.lorvivia.zjh.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;

import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.DefaultVillage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SPUtilsTest {

    /** The application saves the default village; the screens' listeners hear it. */
    @Test
    public void savedVillageReachesListenersAndReadsBack() {
        final List<String> keys = new ArrayList<>();
        SPUtils.OnPrefsChangedListener listener = new SPUtils.OnPrefsChangedListener() {
            @Override
            public void onPrefsChanged(SharedPreferences prefs, String key) {
                keys.add(key);
            }
        };
        SPUtils.getInstance().addListener(listener);

        ZJHApplication.getInstance().saveDefaultVillage(new DefaultVillage("Garden", 7L));
        // Runs what is queued on the main looper, so the listener has had its call before keys is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one call: the save touched only default_village.
        assertEquals("[default_village]", keys.toString());
        DefaultVillage village = ZJHApplication.getInstance().getDefaultVillage();
        assertEquals("Garden", village.getVillageName());
        assertEquals(Long.valueOf(7L), village.getVillageID());

        SPUtils.getInstance().unregisterListener(listener);
        ZJHApplication.getInstance().clearUserData();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ZJHApplication.getInstance().getDefaultVillage());
        // Still one key, because the listener was unregistered before the clear.
        assertEquals(1, keys.size());
    }
}
