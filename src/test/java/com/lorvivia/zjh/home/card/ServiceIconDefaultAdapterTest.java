/*
 * Opens the more-services screen through a deep link and checks the service lists its adapters
 * build. After a login and a bound room, the router's dispatch starts MoreServiceActivity. The
 * base list then fills from the server to four items, the same count the app keeps in its home
 * data, and the recent list starts with two. Tapping the first icon starts IntercomActivity and
 * leaves one recent item; long-pressing the second starts OpenDoorsActivity. laidOut forces a
 * measure and layout pass so the lists have children to count.
 */
package com.lorvivia.zjh.home.card;

import static com.easemob.chatui.ChatTestSupport.bindRoom;
import static com.lorvivia.zjh.AppTestSupport.logIn;
import static com.lorvivia.zjh.AppTestSupport.next;
import static com.lorvivia.zjh.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.ui.activity.property.IntercomActivity;
import com.lorvivia.zjh.ui.activity.property.MoreServiceActivity;
import com.lorvivia.zjh.ui.activity.opendoors.OpenDoorsActivity;
import com.lorvivia.zjh.utils.DeepLinkRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServiceIconDefaultAdapterTest {

    @Test
    public void aServiceTappedOpensItsScreenAndJoinsTheRecentOnesAndTheDoorOpensOnALongPress() throws Exception {
        logIn("13700000171");
        bindRoom("301", "张三");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        DeepLinkRouter.getInstance().dispatchUrl(caller, "zanjiahao://moreService");
        // The cast holds only if the URL routes to MoreServiceActivity.
        MoreServiceActivity services = (MoreServiceActivity) next(caller);

        // The estate's services as the server answers them, kept for the home data.
        RecyclerView base = services.findViewById(R.id.rcv_base_service);
        // The items come from a server reply, so every poll lays the list out again until four
        // children exist.
        waitFor(() -> laidOut(base).getChildCount() == 4);
        assertEquals(4, ZJHApplication.getInstance().getFirstMainData().getBasics_service().size());
        assertEquals(2, laidOut(services.findViewById(R.id.rcv_least_use)).getChildCount()); // the home page's, none used yet
        View intercom = base.getChildAt(0);
        assertEquals("楼宇对讲", ((TextView) intercom.findViewById(R.id.tv_main_service_des)).getText().toString());
        // The shadow gives the resource id the icon's drawable was created from, tying this
        // service to a local drawable.
        assertEquals(R.drawable.icon_call_nor,
                shadowOf(((ImageView) intercom.findViewById(R.id.iv_main_service)).getDrawable()).getCreatedFromResId());

        intercom.performClick();
        assertEquals(IntercomActivity.class.getName(), next(services).getClass().getName());
        // Laid out again because the tap changed the recent list: it now holds only the tapped
        // service instead of the two defaults.
        RecyclerView recent = laidOut(services.findViewById(R.id.rcv_least_use));
        assertEquals(1, recent.getChildCount());
        assertEquals("楼宇对讲", ((TextView) recent.getChildAt(0).findViewById(R.id.tv_main_service_des)).getText().toString());

        // performLongClick returns true only when a long-click listener handled it; the door
        // screen's intent is then read from the activity's shadow.
        assertTrue(base.getChildAt(1).performLongClick());
        Intent door = shadowOf(services).getNextStartedActivity();
        assertEquals(OpenDoorsActivity.class.getName(), door.getComponent().getClassName());
    }

    /**
     * A RecyclerView makes child views only during layout, and nothing lays it out in the test, so
     * fixed 480x800 exact specs make it bind as many items as fit. It returns the same list for
     * chaining.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }
}
