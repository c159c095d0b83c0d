package com.lorvivia.zjh.http.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.lorvivia.zjh.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import cn.lanbebex.anychat.AnychatService;
import cn.lanbebex.anychat.LDChatUtil;
import cn.lanbebex.utils.PreferenceHelper;

/**
 * The intercom service as the phone runs it: started after boot by its receiver, it hears the
 * video-call service's ring events (the intercom stand-in has no call server, so the test sends them
 * as AnychatService does; IntercomScreensTest follows a call to its screens), logs the intercom
 * account in and hands a door call to that service, and starts again when stopped.
 */
@RunWith(RobolectricTestRunner.class)
public class LianDongServiceTest {

    private static Intent event(String type) {
        return new Intent("cn.lanbebex.anychat.back").putExtra("TYPE", type);
    }

    @Test
    public void startedAfterBootItRingsLogsInAndCallsADoor() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LianDongService.class.getName(), started.getComponent().getClassName());

        ServiceController<LianDongService> controller = Robolectric.buildService(LianDongService.class, started).create().startCommand(0, 1);
        LianDongService service = ((LianDongService.LocalBinder) controller.get().onBind(started)).getService();
        final List<String> statuses = new ArrayList<>();
        service.setListener(statuses::add);

        // The waiting ring is the app's raw sound call_ring.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.call_ring)),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        app.sendBroadcast(event(LDChatUtil.START_WAIT_RING));
        app.sendBroadcast(event(LDChatUtil.STOP_WAIT_RING));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[StartWaitRing, StopWaitRing]", statuses.toString());

        // The intercom account logs in through the video-call service, and a door call is handed to it.
        service.restartChat("zjh-10001", "secret");
        Intent anychat = shadowOf(app).getNextStartedService();
        assertEquals(AnychatService.class.getName(), anychat.getComponent().getClassName());
        assertTrue(anychat.getBooleanExtra("isByUser", false));
        assertEquals("zjh-10001", PreferenceHelper.getString(app, "username"));
        service.callDoor("AA:BB:CC:00:01:01", 301, "101");
        Intent call = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("org.load.anychat.needlogin", call.getAction());
        assertEquals("CALL_OTHER", call.getStringExtra("msg"));

        // Stopped, it starts itself again.
        controller.destroy();
        assertEquals(LianDongService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
