/*
 * Checks that an LDChatUtil built on the application turns "cn.lanbebex.anychat.back" broadcasts
 * into AnychatServiceBack calls, choosing the method by the TYPE extra and keeping the order of
 * sending. The plain Application config runs none of the app's own start-up code.
 */
package cn.lanbebex.anychat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LDChatUtilTest {

    @Test
    public void theServiceEventsReachTheAppsCallback() {
        Application app = RuntimeEnvironment.getApplication();
        final List<String> events = new ArrayList<>();
        // The constructor must register the receiver itself, since the test never registers one.
        new LDChatUtil(app, new AnychatServiceBack() {
            @Override
            public void StartWaitRing() {
                events.add("ring");
            }

            @Override
            public void StopWaitRing() {
                events.add("stop ring");
            }

            @Override
            public void StartChat(int uID, String userStr, int roomID) {
                events.add("chat " + uID + " " + userStr + " " + roomID);
            }

            @Override
            public void StartAnswer(String userStr) {
                events.add("answer " + userStr);
            }

            @Override
            public void LoginFail() {
                events.add("login failed");
            }
        });

        // As AnychatService sends them: an incoming call, then its answer.
        app.sendBroadcast(new Intent("cn.lanbebex.anychat.back").putExtra("TYPE", LDChatUtil.START_ANSWER)
                .putExtra("userStr", "door-1"));
        app.sendBroadcast(new Intent("cn.lanbebex.anychat.back").putExtra("TYPE", LDChatUtil.START_CHAT)
                .putExtra("UserID", 7).putExtra("userStr", "door-1").putExtra("ROOMID", 8));
        // Both broadcasts are delivered on the main looper, so they reach the callback only during
        // this idle, in the order sent.
        shadowOf(Looper.getMainLooper()).idle();

        // The answer carries userStr, the chat call carries UserID, userStr and ROOMID, and no
        // ring or login-failure callback may run.
        assertEquals(Arrays.asList("answer door-1", "chat 7 door-1 8"), events);
    }
}
