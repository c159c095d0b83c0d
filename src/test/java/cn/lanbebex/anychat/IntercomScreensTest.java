/*
 * Robolectric tests that run the intercom screens through the app's own code against the local
 * test server. The user and bound room 301 are set up with logIn and bindRoom. Incoming calls are
 * simulated by sending the "cn.lanbebex.anychat.back" broadcasts the intercom service would send.
 * Broadcasts, activity starts and toasts are then read back from Robolectric's shadows, and log
 * lines are read through ShadowLog where a result has no other visible trace.
 */
package cn.lanbebex.anychat;

import static com.easemob.chatui.ChatTestSupport.bindRoom;
import static com.lorvivia.zjh.AppTestSupport.logIn;
import static com.lorvivia.zjh.AppTestSupport.next;
import static com.lorvivia.zjh.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.Reply;
import com.lorvivia.zjh.bridge.LianDongUserInfo;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.services.LianDongService;
import com.lorvivia.zjh.server.LocalServer;
import com.lorvivia.zjh.ui.activity.property.AnswerPhoneActivity;
import com.lorvivia.zjh.ui.activity.property.AnychatPlayActivity;
import com.lorvivia.zjh.ui.activity.property.IntercomActivity;
import com.lorvivia.zjh.ui.view.ViewJobs;
import com.lorvivia.zjh.utils.DeepLinkRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import cn.lanbebex.web.WebService;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IntercomScreensTest {

    @Test
    public void theBuildingIntercomListsTheDoorUnitsOfTheUsersHouses() throws Exception {
        // One bound room gives the user exactly one house, which is why the list below must have a
        // single group.
        logIn("13700000161");
        bindRoom("301", "张三");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The deep link goes through DeepLinkRouter as a tapped link would, and next(caller) gives
        // the activity that it started.
        DeepLinkRouter.getInstance().dispatchUrl(caller, "zanjiahao://buildingtalkback");
        IntercomActivity intercom = (IntercomActivity) next(caller);

        ExpandableListView list = intercom.findViewById(R.id.building_talking_view);
        // The door list loads asynchronously, so the test polls until the adapter exists and holds
        // one house.
        waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 1);
        assertTrue(list.isGroupExpanded(0));
        // A null convertView makes the adapter inflate a fresh row, whose text can be read without
        // laying out the list.
        View house = list.getExpandableListAdapter().getGroupView(0, true, null, list);
        assertEquals("1号楼101", ((TextView) house.findViewById(R.id.building_village_name)).getText().toString());
        View door = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
        assertEquals("1号楼单元门口机", ((TextView) door.findViewById(R.id.building_village_doors_name)).getText().toString());
    }

    @Test
    public void aCallFromADoorUnitShowsItsNameThenItsPictureUntilTheCallEnds() throws Exception {
        LocalServer.startInProcess();
        Application app = RuntimeEnvironment.getApplication();
        // Started as its boot receiver starts it; the intercom service tells it of calls.
        Robolectric.buildService(LianDongService.class).create().startCommand(0, 1);
        // A START_ANSWER broadcast for account "M201" is how the intercom service reports a
        // ringing door, and LianDongService reacts by starting the answer screen.
        app.sendBroadcast(new Intent("cn.lanbebex.anychat.back").putExtra("TYPE", LDChatUtil.START_ANSWER)
                .putExtra("userStr", "M201"));
        // Broadcast receivers run on the main looper, so it must idle before the started activity
        // can be checked.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity returns the oldest activity start not yet consumed.
        Intent ringing = shadowOf(app).getNextStartedActivity();
        assertEquals(AnswerPhoneActivity.class.getName(), ringing.getComponent().getClassName());
        AnswerPhoneActivity answer = Robolectric.buildActivity(AnswerPhoneActivity.class, ringing).setup().get();
        TextView name = answer.findViewById(R.id.textViewName);
        // The name of account M201 is looked up asynchronously, and it is the door unit name that
        // the first test also shows.
        waitFor(() -> name.getText().toString().equals("1号楼单元门口机"));

        // Taking the call must both finish the answer screen and send TAKE_CALL on
        // "org.load.anychat.needlogin".
        answer.findViewById(R.id.buttonTake).performClick();
        assertTrue(answer.isFinishing());
        List<Intent> orders = shadowOf(app).getBroadcastIntents();
        // The last broadcast is checked because the test's own START_ANSWER broadcast is also in
        // the recorded list.
        Intent taken = orders.get(orders.size() - 1);
        assertEquals("org.load.anychat.needlogin", taken.getAction());
        assertEquals("TAKE_CALL", taken.getStringExtra("msg"));

        // START_CHAT carries the peer's UserID 7 and ROOMID 8, and UserID must be passed on to the
        // video screen.
        app.sendBroadcast(new Intent("cn.lanbebex.anychat.back").putExtra("TYPE", LDChatUtil.START_CHAT)
                .putExtra("UserID", 7).putExtra("userStr", "M201").putExtra("ROOMID", 8));
        shadowOf(Looper.getMainLooper()).idle();
        Intent talking = shadowOf(app).getNextStartedActivity();
        assertEquals(AnychatPlayActivity.class.getName(), talking.getComponent().getClassName());
        assertEquals(7, talking.getIntExtra("UserID", 0));
        AnychatPlayActivity play = Robolectric.buildActivity(AnychatPlayActivity.class, talking).setup().get();
        // This moves the main looper's clock forward two seconds, after which the time label must
        // begin with "5".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(((TextView) play.findViewById(R.id.anychat_time)).getText().toString().startsWith("5"));

        // "close_ac" on "org.load.anychat.play" ends the call, showing the 通话结束 toast and
        // finishing the video screen.
        app.sendBroadcast(new Intent("org.load.anychat.play").putExtra("msg", "close_ac"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("通话结束", ShadowToast.getTextOfLatestToast());
        assertTrue(play.isFinishing());
    }

    @Test
    public void theVideoScreensUnlockButtonOpensTheDoorAtTheIntercom() throws Exception {
        // The room's intercom account logs in through the video-call service, which then runs.
        saveIntercomAccount("13700000162", "secret");
        // The service is only created, not given a start command, which is enough to log the saved
        // account in.
        Robolectric.buildService(AnychatService.class).create();

        AnychatPlayActivity play = Robolectric.buildActivity(AnychatPlayActivity.class,
                new Intent().putExtra("UserID", 7).putExtra("userStr", "M201")).setup().get();
        // ViewJobs.text finds the view showing "开锁" anywhere under the window's decor view.
        ViewJobs.text(play.getWindow().getDecorView(), "开锁").performClick();
        assertTrue(play.isFinishing());
        // The unlock result is only visible in LDChatUtil's log, so the test waits for the success
        // line.
        waitFor(() -> ShadowLog.getLogsForTag(LDChatUtil.TAG).stream().anyMatch(log -> log.msg.equals("开门结果：{\"ret\":\"success\"}")));
    }

    @Test
    public void restartedByTheSystemTheVideoServiceLogsInWithAPasswordHoldingAPercentSign() throws Exception {
        // "ab%d12" holds a format specifier, so this password would be altered if it were ever
        // passed as a format string.
        saveIntercomAccount("13700000163", "ab%d12");
        // Not started by the user, the video-call service logs the saved account in again at the intercom.
        Robolectric.buildService(AnychatService.class).create().startCommand(0, 1);
        // With no login data in the process yet, it also refreshes them in a second login.
        boolean refreshing = ShadowLog.getLogsForTag("AnychatService").stream().anyMatch(log -> log.msg.startsWith("userName:"));
        // refreshing is read once, just after startCommand. When it is set, the test also waits
        // for the refresh thread's log before checking.
        waitFor(() -> !ShadowLog.getLogsForTag("LoginThread").isEmpty()
                && (!refreshing || !ShadowLog.getLogsForTag("LoginRefreshThread").isEmpty()));
        // The first LoginThread line must report WebService.MAG_LOG_SUCCES.
        assertEquals("login result:" + WebService.MAG_LOG_SUCCES, ShadowLog.getLogsForTag("LoginThread").get(0).msg);
    }

    /** Logs in, binds room 301 and saves its intercom account with this password, as the intercom service does. */
    private static void saveIntercomAccount(String mobile, String password) throws Exception {
        logIn(mobile);
        bindRoom("301", "张三");
        // The empty body makes an anonymous subclass, so the List<LianDongUserInfo> type argument
        // is kept in its class.
        Reply<List<LianDongUserInfo>> rooms = new Reply<List<LianDongUserInfo>>() {
        };
        // rooms receives the houses that can be bound, and rooms.await blocks until they arrive.
        BusinessApi.getInstance().getCanBindCottages(rooms);
        LianDongService intercom = Robolectric.buildService(LianDongService.class).create().startCommand(0, 1).get();
        // restartChat saves the first room's intercom user id with this password, as the intercom
        // service does.
        intercom.restartChat(rooms.await().get(0).getUserId(), password);
    }
}
