// Stand-in for the intelligoo bluetooth door SDK's door device, under the names the app calls it by:
// a the device serial, b_4 its bluetooth address, c its model, g_3 the app's key for it; d(...)
// opens it. There is no door here: d answers the callback, on the main thread, as a door given
// that key would: 0 (opened) when the serial and the key are set, else NO_KEY.
package com.intelligoo.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class n {

    /** The door's answer to a request without a device serial or key. */
    public static final int NO_KEY = 16;

    public String a;
    public String b_4;
    public int c;
    public String g_3;

    /** Asks the door to open; returns 0 (the request was made), the answer comes to callback. */
    public static int d(Context context, n device, final o callback) {
        final int code = TextUtils.isEmpty(device.a) || TextUtils.isEmpty(device.g_3) ? NO_KEY : 0;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.a(code, null);
            }
        });
        return 0;
    }
}
