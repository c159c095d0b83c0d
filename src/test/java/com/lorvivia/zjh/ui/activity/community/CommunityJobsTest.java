/*
 * Runs the community screens against the local server as a logged-in resident. The tests drive the
 * screens with clicks and check both what the screens show and what the server stored. Server
 * state is created and read through BusinessApi calls that report to a Reply, whose get() hands
 * the answer to the test; createPoint and point at the end publish a point under TOPIC and read
 * one back. Most screen updates are asynchronous, so checks poll with waitFor. Because the tests
 * build follow-up screens themselves, results of screens started for a result are passed back by
 * hand with receiveResult.
 */
package com.lorvivia.zjh.ui.activity.community;

import static com.lorvivia.zjh.AppTestSupport.next;
import static com.lorvivia.zjh.AppTestSupport.waitFor;
import static com.lorvivia.zjh.CommunityJobs.childWith;
import static com.lorvivia.zjh.CommunityJobs.layout;
import static com.lorvivia.zjh.CommunityJobs.resident;
import static com.lorvivia.zjh.CommunityJobs.textIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.easemob.chat.EMContactManager;
import com.easemob.chatui.ChatTestSupport;
import com.easemob.chatui.activity.ChatActivity;
import com.easemob.chatui.utils.SmileUtils;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.lorvivia.zjh.CommunityJobs.Reply;
import com.lorvivia.zjh.AppTestSupport;
import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.utils.AppUtils;
import com.google.gson.Gson;
import com.lorvivia.zjh.bridge.CommunityTopicBean;
import com.lorvivia.zjh.bridge.CreateDynamicResponseBean;
import com.lorvivia.zjh.bridge.DefaultVillage;
import com.lorvivia.zjh.bridge.DynamicItemBean;
import com.lorvivia.zjh.bridge.LoginJsonBean;
import com.lorvivia.zjh.bridge.PointDetailsBean;
import com.lorvivia.zjh.bridge.SenderInfoBean;
import com.lorvivia.zjh.bridge.SimpleDataBean;
import com.lorvivia.zjh.bridge.TopicDetailsBean;
import com.lorvivia.zjh.db.bean.CommunityMessageBean;
import com.lorvivia.zjh.db.dao.CommunityMessageDao;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.ui.activity.rewardpunish.ImagePagerActivity;
import com.lorvivia.zjh.ui.activity.rewardpunish.RewardPunishJobsTest;
import com.lorvivia.zjh.ui.activity.webview.CommunityDetailWebviewActivity;
import com.lorvivia.zjh.ui.view.PhotoSelectView;
import com.lorvivia.zjh.ui.view.ViewJobs;
import com.lorvivia.zjh.ui.widgets.imageselect.MultiSelectImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The community jobs as a resident runs them against the local server: the topic columns and
 * their points (likes, replies with emoji, new points, reloads), a point's comments, and a
 * neighbour's page with its topics and rewards.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityJobsTest {

    /**
     * The topic every point here is published under. The local server names it #晒晒我家的阳台, as the
     * first test checks.
     */
    private static final int TOPIC = 581;

    @Test
    public void moreTopicsOpensATopicWhosePointsAreLikedAndAnswered() throws Exception {
        // resident logs in a user with a village, unlike the plain logIn used in the test where
        // the lack of a village is checked.
        resident("13800002201");
        // The point is published through the API before the screen opens, so the first load
        // already contains it.
        int pointId = createPoint("我家阳台种了三角梅");
        MoreTopicActivity more = Robolectric.buildActivity(MoreTopicActivity.class).setup().get();
        // Rows are searched in the RecyclerView inside the pull-to-refresh wrapper.
        RecyclerView topics = ((PullToRefreshRecyclerView) more.findViewById(R.id.recycler_view)).getRefreshableView();
        waitFor(() -> childWith(topics, "#晒晒我家的阳台") != null);
        childWith(topics, "#晒晒我家的阳台").performClick();
        // next builds the screen the click started; its topic_id must be TOPIC.
        TopicDetailsActivity details = (TopicDetailsActivity) next(more);
        assertEquals(TOPIC, details.getIntent().getIntExtra("topic_id", 0));
        RecyclerView points = details.findViewById(R.id.recycler_view_topic);
        waitFor(() -> childWith(points, "我家阳台种了三角梅") != null);
        assertEquals("#晒晒我家的阳台", ((TextView) details.findViewById(R.id.tv_topic_name)).getText().toString());
        // Sharing offers the share panel (the apps it shares to can't be here).
        details.findViewById(R.id.iv_share).performClick();
        // The share panel is a popup window. It is dismissed before the point's own buttons are
        // used.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.share_view).isShown());
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();

        // The like is checked twice: is_like on the server first, then the row's counter once the
        // reply has been bound to the row.
        childWith(points, "我家阳台种了三角梅").findViewById(R.id.tv_number_endorse).performClick();
        waitFor(() -> point(pointId).getIs_like() == 1);
        waitFor(() -> "1".contentEquals(((TextView) childWith(points, "我家阳台种了三角梅")
                .findViewById(R.id.tv_number_endorse)).getText()));

        // The replies counter opens the comment input bar inside the topic screen instead of
        // starting a new screen.
        childWith(points, "我家阳台种了三角梅").findViewById(R.id.tv_number_replies).performClick();
        View bar = details.findViewById(R.id.layout_dynamic_comment_input_bar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        EditText input = bar.findViewById(R.id.et_dynamic_send_message);
        input.setText("真好看");
        bar.findViewById(R.id.iv_emoticons_normal).performClick();
        ViewPager emoji = bar.findViewById(R.id.vPager);
        // The emoji pager only has child pages once it is laid out. Item 1 of the first page's
        // grid appends SmileUtils.ee_2 to the typed text, as the stored content shows.
        layout(emoji);
        ((GridView) emoji.getChildAt(0).findViewById(R.id.gridview)).performItemClick(null, 1, 1);
        bar.findViewById(R.id.btn_send).performClick();
        waitFor(() -> point(pointId).getComments().size() == 1);
        assertEquals("真好看" + SmileUtils.ee_2, point(pointId).getComments().get(0).getContent());
        // The row shows the new comment after the reply has been bound to it.
        waitFor(() -> textIn(childWith(points, "我家阳台种了三角梅"), "真好看"));
    }

    @Test
    public void theReplyButtonPublishesANewPointShownFirst() throws Exception {
        resident("13800002202");
        TopicDetailsActivity details = Robolectric.buildActivity(TopicDetailsActivity.class,
                new Intent().putExtra("topic_id", TOPIC)).setup().get();
        RecyclerView points = details.findViewById(R.id.recycler_view_topic);
        // The reply button only appears once the topic has loaded.
        waitFor(() -> details.findViewById(R.id.iBut_reply).getVisibility() == View.VISIBLE);
        details.findViewById(R.id.iBut_reply).performClick();
        // The publish screen is started for a result, possibly after background work, so the test
        // polls for it.
        waitFor(() -> shadowOf(details).peekNextStartedActivityForResult() != null);
        Intent createIntent = shadowOf(details).getNextStartedActivityForResult().intent;
        assertEquals(TOPIC, createIntent.getIntExtra("topic_id", 0));
        CreateCommunityTopicActivity create = Robolectric.buildActivity(CreateCommunityTopicActivity.class, createIntent).setup().get();
        // Publishing with empty text only shows the say_some_what toast and leaves the screen
        // open.
        create.findViewById(R.id.title_right1).performClick();
        assertEquals(create.getString(R.string.say_some_what), ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.et_create_community_input_content)).setText("月季开花了");
        // The counter shows the typed characters against the limit: the five characters of 月季开花了
        // give 5/200.
        assertEquals("5/200", ((TextView) create.findViewById(R.id.tv_create_community_input_text_limit)).getText().toString());
        create.findViewById(R.id.title_right1).performClick();
        waitFor(create::isFinishing);

        // Robolectric does not pass the result back by itself. Handing over the publish screen's
        // result code and intent lets the topic screen insert the new point.
        shadowOf(details).receiveResult(createIntent, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
        layout(points);
        // Child 0 holds the pinned point, so the new point must be at child 1.
        assertTrue(textIn(points.getChildAt(1), "月季开花了"));
        Reply<TopicDetailsBean> list = new Reply<TopicDetailsBean>() {
        };
        // The server's first page of ten confirms the same order outside the screen.
        BusinessApi.getInstance().getPointList(TOPIC, 0, 10, list);
        // Under the pinned point, the newest is the one just published.
        assertEquals("月季开花了", list.get().getRows().get(1).getContent());
    }

    @Test
    public void aPointWithPicturesFromTheAlbumUploadsThemAndTheDetailShowsThemInThePager() throws Exception {
        resident("13800002210");
        CreateCommunityTopicActivity create = Robolectric.buildActivity(CreateCommunityTopicActivity.class,
                new Intent().putExtra("topic_id", TOPIC)).setup().get();
        ArrayList<String> picked = new ArrayList<>();
        // Two small image files, 60x40 and 40x60, made with the reward tests' helper.
        picked.add(RewardPunishJobsTest.image("t1.png", 60, 40));
        picked.add(RewardPunishJobsTest.image("t2.png", 40, 60));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        PhotoSelectView grid = create.findViewById(R.id.ps_create_community_photo_select_view);
        // The last cell of the photo grid is the add cell; clicking it opens a chooser dialog.
        grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid).performClick();
        // Item 1 of the chooser's list is picked, and the dialog shown next is confirmed before
        // the album screen starts.
        ViewJobs.find(ViewJobs.dialogView(), ListView.class).performItemClick(null, 1, 1);
        ViewJobs.idle();
        ViewJobs.dialogView().findViewById(R.id.sdl__positive_button).performClick();
        ViewJobs.idle();
        Intent album = shadowOf(create).getNextStartedActivity();
        assertEquals(MultiSelectImageActivity.class.getName(), album.getComponent().getClassName());
        // The album's result lists the two picked paths under EXTRA_SELECTED_IMAGES.
        shadowOf(create).receiveResult(album, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(MultiSelectImageActivity.EXTRA_SELECTED_IMAGES, picked));
        // Two pictures chosen, out of at most nine.
        assertEquals("上传图片 2/9", ((TextView) create.findViewById(R.id.tv_image_num)).getText().toString());
        ((EditText) create.findViewById(R.id.et_create_community_input_content)).setText("小区的晚霞");
        create.findViewById(R.id.title_right1).performClick();
        waitFor(create::isFinishing);
        // The publish screen returns the new point as JSON in point_bean, already listing both
        // pictures.
        PointDetailsBean published = new Gson().fromJson(shadowOf(create).getResultIntent().getStringExtra("point_bean"),
                PointDetailsBean.class);
        assertEquals(2, published.getPictures().size());
        // The image files are uploaded after the point is created, so the test waits for the
        // server's picture list.
        waitFor(() -> point(published.getPoint_id()).getPictures().size() == 2);

        CommentDetailsActivity detail = Robolectric.buildActivity(CommentDetailsActivity.class,
                new Intent().putExtra("point_id", published.getPoint_id())).setup().get();
        waitFor(() -> detail.findViewById(R.id.scroll_view).getVisibility() == View.VISIBLE);
        // image1 opens the pager at image_index 1, the second picture, whose URL must match the
        // server's second picture.
        detail.findViewById(R.id.ll_container_picture).findViewById(R.id.image1).performClick();
        Intent pager = shadowOf(detail).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
        assertEquals(1, pager.getIntExtra("image_index", 0));
        assertEquals(point(published.getPoint_id()).getPictures().get(1).getUrl(), pager.getStringArrayExtra("image_urls")[1]);
    }

    @Test
    public void withoutAVillageTheReplyButtonAsksToJoinOneFirst() throws Exception {
        // A plain login with no village joined.
        AppTestSupport.logIn("13800002211");
        TopicDetailsActivity details = Robolectric.buildActivity(TopicDetailsActivity.class,
                new Intent().putExtra("topic_id", TOPIC)).setup().get();
        waitFor(() -> details.findViewById(R.id.iBut_reply).getVisibility() == View.VISIBLE);
        details.findViewById(R.id.iBut_reply).performClick();
        // Instead of starting the publish screen, the app shows a dialog saying the user has not
        // joined a community.
        assertTrue(textIn(AppTestSupport.latestDialog().findViewById(R.id.sdl__content), "您还未关联社区"));
        assertEquals(null, shadowOf(details).peekNextStartedActivityForResult());
    }

    @Test
    public void aReloadAfterCommentDetailsStartsAgainAtTheFirstPageWithThePinnedPointOnce() throws Exception {
        resident("13800002203");
        // Eleven points are one more than the page size of ten, so a second page exists.
        for (int i = 0; i < 11; i++) {
            createPoint("第" + i + "条观点");
        }
        TopicDetailsActivity details = Robolectric.buildActivity(TopicDetailsActivity.class,
                new Intent().putExtra("topic_id", TOPIC)).setup().get();
        RecyclerView points = details.findViewById(R.id.recycler_view_topic);
        // The first page shows ten points, and the pinned container holds exactly one view.
        waitFor(() -> points.getAdapter().getItemCount() == 10);
        layout(points);
        android.widget.LinearLayout pinned = details.findViewById(R.id.ll_container_recommend);
        assertEquals(1, pinned.getChildCount());
        // 第10条观点 was published last, so it is the newest point.
        childWith(points, "第10条观点").performClick();
        Intent commentIntent = shadowOf(details).getNextStartedActivityForResult().intent;
        assertEquals(CommentDetailsActivity.class.getName(), commentIntent.getComponent().getClassName());
        // RESULT_OK from the comment screen makes the topic screen reload. The reload must not add
        // the pinned point a second time.
        shadowOf(details).receiveResult(commentIntent, Activity.RESULT_OK, null);
        // isShowDialog turning false marks the end of the reload's loading dialog.
        waitFor(() -> points.getAdapter().getItemCount() == 10 && !details.isShowDialog());
        layout(points);
        assertEquals(1, pinned.getChildCount());

        // The second page, then a reload: the list is the first page again.
        points.scrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        points.smoothScrollBy(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> points.getAdapter().getItemCount() > 10);
        // A reload from this state must replace the list with the first page, not append to it.
        shadowOf(details).receiveResult(commentIntent, Activity.RESULT_OK, null);
        waitFor(() -> points.getAdapter().getItemCount() == 10);
        assertEquals(1, pinned.getChildCount());
        points.scrollToPosition(0);
        layout(points);
        // The newest point is back at child 1, under the pinned one.
        assertTrue(textIn(points.getChildAt(1), "第10条观点"));
    }

    @Test
    public void aPointsDetailTakesRepliesAndLikesAndItsOwnerDeletesThem() throws Exception {
        resident("13800002204");
        int pointId = createPoint("楼下的樱花开了");
        CommentDetailsActivity detail = Robolectric.buildActivity(CommentDetailsActivity.class,
                new Intent().putExtra("point_id", pointId)).setup().get();
        // The scroll view becomes visible once the point's detail has loaded.
        waitFor(() -> detail.findViewById(R.id.scroll_view).getVisibility() == View.VISIBLE);
        assertTrue(textIn(detail.findViewById(R.id.ll_container_top), "楼下的樱花开了"));

        detail.findViewById(R.id.tv_number_endorse).performClick();
        // The like is counted on the server.
        waitFor(() -> point(pointId).getLike_num() == 1);
        detail.findViewById(R.id.tv_number_replies).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_dynamic_comment_input_bar).getVisibility());
        ((EditText) detail.findViewById(R.id.et_dynamic_send_message)).setText("去拍照");
        detail.findViewById(R.id.btn_send).performClick();
        // The reply appears in the bottom container, and the header counts it as 全部回复(1).
        waitFor(() -> textIn(detail.findViewById(R.id.ll_container_bottom), "去拍照"));
        assertEquals("全部回复(1)", ((TextView) detail.findViewById(R.id.tv_comment_count)).getText().toString());
        assertEquals("去拍照", point(pointId).getComments().get(0).getContent());

        // One's own comment goes on a long press, one's own point from the title.
        android.view.ViewGroup comments = detail.findViewById(R.id.ll_container_bottom);
        // A long press on one's own comment opens a popup whose tv_delete_topic entry deletes it.
        comments.getChildAt(0).performLongClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_delete_topic).performClick();
        waitFor(() -> point(pointId).getComments().isEmpty());
        waitFor(() -> comments.getChildCount() == 0);
        // Deleting a comment sets RESULT_OK, which the topic screen takes as a request to reload.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // title_ib_right opens the same popup for the point itself. Deleting the point closes the
        // screen.
        detail.findViewById(R.id.title_ib_right).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_delete_topic).performClick();
        waitFor(detail::isFinishing);
        Reply<PointDetailsBean> gone = new Reply<PointDetailsBean>() {
            // The look-up of a deleted point ends in onError. Passing null on to onSuccess lets
            // the check below compare with null.
            @Override
            public void onError(okhttp3.Request request, com.lorvivia.zjh.http.portBusiness.ResponseException e) {
                onSuccess(null);
            }
        };
        BusinessApi.getInstance().getPointDetail(pointId, gone);
        assertEquals(null, gone.get());
    }

    @Test
    public void onesOwnPageListsTopicsAndRewardsOpensThemAndItsMessages() throws Exception {
        LoginJsonBean me = resident("13800002205");
        int pointId = createPoint("周末一起去爬山");
        Map<String, Object> message = new HashMap<>();
        // Posted in village 101 through createCommunityMessage, so it shows among the user's rows
        // beside the point.
        message.put("content", "表扬保安大哥");
        message.put("sfl_type", 2);
        message.put("to_range", 1);
        message.put("village_id", 101L);
        Reply<CreateDynamicResponseBean> created = new Reply<CreateDynamicResponseBean>() {
        };
        BusinessApi.getInstance().createCommunityMessage(message, created);
        created.get();
        // A comment notice kept for the topic.
        CommunityMessageBean notice = new CommunityMessageBean();
        // topic_id is set to the point's id, so the notice leads to that point's page.
        notice.topic_id = (long) pointId;
        notice.comment_content = "我也去";
        // create_time is in seconds: the current time in milliseconds divided by 1000.
        notice.create_time = System.currentTimeMillis() / 1000;
        notice.setSender(new Gson().fromJson("{\"nickname\":\"邻居小张\"}", SenderInfoBean.class));
        // convert runs once all fields are set, before the notice is stored.
        notice.convert();
        // Storing the notice through markAllRead puts it in the list the messages screen shows
        // below.
        CommunityMessageDao.getInstance().markAllRead(Collections.singletonList(notice));

        UserDynamicInfoActivity page = Robolectric.buildActivity(UserDynamicInfoActivity.class, new Intent()
                .putExtra("user_info_name", me.getNickname()).putExtra("user_info_id", me.getUserID())).setup().get();
        RecyclerView rows = ((PullToRefreshRecyclerView) page.findViewById(R.id.prr_community_topic_history_list)).getRefreshableView();
        waitFor(() -> childWith(rows, "周末一起去爬山") != null && childWith(rows, "表扬保安大哥") != null);
        // On one's own page the bottom bar stays hidden, unlike on another user's page.
        waitFor(() -> page.findViewById(R.id.ll_topic_history_bottom_bar).getVisibility() == View.GONE);

        childWith(rows, "表扬保安大哥").performClick();
        Intent dynamic = shadowOf(page).getNextStartedActivity();
        // The message row hands its item to the next screen as the dynamic_bean parcel.
        assertEquals("表扬保安大哥", ((DynamicItemBean) dynamic.getParcelableExtra("dynamic_bean")).content);

        childWith(rows, "周末一起去爬山").performClick();
        CommunityTopicDetailActivity topic = (CommunityTopicDetailActivity) next(page);
        AppTestSupport.waitForReplies(); // the topic's own look-up, whose reply binds the topic again
        assertEquals("周末一起去爬山", ((TextView) topic.findViewById(R.id.tv_topic_content)).getText().toString());
        topic.findViewById(R.id.tv_topic_like).performClick();
        // The like counter reads 1 once the reply is bound, and the server agrees.
        waitFor(() -> "1".contentEquals(((TextView) topic.findViewById(R.id.tv_topic_like)).getText()));
        assertEquals(1, point(pointId).getIs_like());
        ((EditText) topic.findViewById(R.id.et_topic_comment)).setText("带上我");
        topic.findViewById(R.id.btn_topic_comment_send).performClick();
        waitFor(() -> textIn(topic.findViewById(R.id.topic_comment_list), "带上我"));
        assertEquals("带上我", point(pointId).getComments().get(0).getContent());

        // One's own page has the message icon: the notices open their topic.
        page.findViewById(R.id.title_ib_right).performClick();
        CommunityNewMessageActivity messages = (CommunityNewMessageActivity) next(page);
        RecyclerView notices = messages.findViewById(R.id.rv_community_new_message_list);
        childWith(notices, "我也去").performClick();
        // The notice opens the topic it names, which is the point published above.
        CommunityTopicDetailActivity noticed = (CommunityTopicDetailActivity) next(messages);
        assertEquals("周末一起去爬山", ((TextView) noticed.findViewById(R.id.tv_topic_content)).getText().toString());
    }

    @Test
    public void onesOwnPageShowsATopicPublishedWithAPicture() throws Exception {
        LoginJsonBean me = resident("13800002212");
        // Published as CreateCommunityTopicActivity publishes a point with one picture; the picture
        // itself goes up after it.
        createPoint("院子里的桂花开了", 1);

        UserDynamicInfoActivity page = Robolectric.buildActivity(UserDynamicInfoActivity.class, new Intent()
                .putExtra("user_info_name", me.getNickname()).putExtra("user_info_id", me.getUserID())).setup().get();
        RecyclerView rows = ((PullToRefreshRecyclerView) page.findViewById(R.id.prr_community_topic_history_list)).getRefreshableView();
        waitFor(() -> childWith(rows, "院子里的桂花开了") != null);
        // Lets the replies still pending for the row finish inside this test.
        AppTestSupport.waitForReplies();
    }

    @Test
    public void aNeighboursPageOffersToAddThemAsAFriend() throws Exception {
        resident("13800002206");
        // User 801 is not among this user's contacts, so the page offers add_friend.
        UserDynamicInfoActivity page = Robolectric.buildActivity(UserDynamicInfoActivity.class, new Intent()
                .putExtra("user_info_name", "李四").putExtra("user_info_id", 801L)).setup().get();
        View add = page.findViewById(R.id.btn_topic_history_add_as_neighbor);
        waitFor(() -> add.getVisibility() == View.VISIBLE);
        assertEquals(page.getString(R.string.add_friend), ((TextView) add).getText().toString());
        assertEquals("李四", ((TextView) page.findViewById(R.id.tv_user_info_user_name)).getText().toString());
        add.performClick();
        // The add button starts the friend-request screen, passing on user id 801.
        Intent reason = shadowOf(page).getNextStartedActivity();
        assertEquals(801L, reason.getLongExtra("extra_user_id", 0));
    }

    @Test
    public void aFriendsPageOpensTheChatAndDeletesTheFriendAfterConfirming() throws Exception {
        // Two residents: the first becomes the contact, and the second is the one logged in to the
        // chat service.
        LoginJsonBean friend = resident("13800002208");
        LoginJsonBean me = resident("13800002209");
        ChatTestSupport.chatLogin(me);
        // The chat service keys contacts by AppUtils.encodeUserId of the app's user id. The same
        // form reaches ChatActivity as userId.
        EMContactManager.getInstance().addContact(AppUtils.encodeUserId(friend.getUserID()), "");
        UserDynamicInfoActivity page = Robolectric.buildActivity(UserDynamicInfoActivity.class, new Intent()
                .putExtra("user_info_name", friend.getNickname()).putExtra("user_info_id", friend.getUserID())).setup().get();
        TextView send = page.findViewById(R.id.btn_topic_history_add_as_neighbor);
        View delete = page.findViewById(R.id.btn_topic_history_delete_friend);
        // For a contact, the delete button shows and the first button reads send_msg.
        waitFor(() -> delete.getVisibility() == View.VISIBLE);
        assertEquals(page.getString(R.string.send_msg), send.getText().toString());
        send.performClick();
        Intent chat = shadowOf(page).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(AppUtils.encodeUserId(friend.getUserID()), chat.getStringExtra("userId"));
        assertEquals(1, chat.getIntExtra("chatType", 0));

        delete.performClick();
        // Deleting waits for the confirm dialog. After it, the page returns to the add_friend form
        // and the contact list no longer holds the encoded id.
        AppTestSupport.latestDialog().findViewById(R.id.sdl__positive_button).performClick();
        waitFor(() -> delete.getVisibility() == View.GONE
                && page.getString(R.string.add_friend).contentEquals(send.getText()));
        assertFalse(EMContactManager.getInstance().getContactUserNames().contains(AppUtils.encodeUserId(friend.getUserID())));
    }

    /** Screens of the older community tab, which nothing in this version opens, still do their jobs. */
    @Test
    public void theOlderCommunityScreensStillWorkWhenOpened() throws Exception {
        LoginJsonBean me = resident("13800002207");
        createPoint("旧版邻里圈的一条话题");
        // The history screen takes its user as a SenderInfoBean parcel built from JSON.
        CommunityTopicHistoryActivity history = Robolectric.buildActivity(CommunityTopicHistoryActivity.class, new Intent()
                .putExtra("sender_bean", new Gson().fromJson("{\"userID\":" + me.getUserID() + ",\"nickname\":\"我\"}",
                        SenderInfoBean.class))).setup().get();
        RecyclerView topics = ((PullToRefreshRecyclerView) history.findViewById(R.id.prr_community_topic_history_list)).getRefreshableView();
        waitFor(() -> childWith(topics, "旧版邻里圈的一条话题") != null);
        childWith(topics, "旧版邻里圈的一条话题").performClick();
        // A row click passes the topic to the next screen as topic_bean.
        assertEquals("旧版邻里圈的一条话题", ((CommunityTopicBean) shadowOf(history).getNextStartedActivity()
                .getParcelableExtra("topic_bean")).getContent());

        // A plain FragmentActivity hosts the older fragments one after another.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ArticleListFragment articles = ArticleListFragment.newInstance(1);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, articles).commitNow();
        // The article list loads once the fragment is told it is visible, so the test calls
        // setUserVisibleHint as a pager would.
        articles.setUserVisibleHint(true);
        RecyclerView rows = ((PullToRefreshRecyclerView) ((ViewGroup) articles.getView()
                .findViewById(R.id.rl_article_list_container)).getChildAt(0)).getRefreshableView();
        waitFor(() -> childWith(rows, "垃圾分类指南") != null);
        childWith(rows, "垃圾分类指南").performClick();
        Intent article = shadowOf(host).getNextStartedActivity();
        assertEquals(CommunityDetailWebviewActivity.class.getName(), article.getComponent().getClassName());
        // The article id reaches the web screen as a string.
        assertEquals("571", article.getStringExtra("article_id"));

        CommunityMainFragment main = new CommunityMainFragment();
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, main).commitNow();
        main.getView().findViewById(R.id.tv_more).performClick();
        assertEquals(MoreTopicActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        // Kept on the back stack without its view, it takes a change of village quietly.
        CommunityDynamicListFragment list = new CommunityDynamicListFragment();
        // commit followed by executePendingTransactions is used because FragmentManager refuses
        // commitNow together with addToBackStack.
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, list).addToBackStack(null).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        // Changing the default village while this fragment is attached must pass without an error.
        // The idle lets any reaction posted on the main looper run.
        ZJHApplication.getInstance().saveDefaultVillage(new DefaultVillage("示例花园", 102L));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Binding the fragment's view again must find both list views in it.
        new CommunityDynamicListFragment_ViewBinding<>(list, list.getView());
        assertTrue(list.mCommunityList != null && list.mCommunityListEmpty != null);
    }

    // ---------------------------------------------------------------- helpers

    /** A point published as CreateCommunityTopicActivity publishes it. */
    static int createPoint(String content) throws Exception {
        // A point with no pictures.
        return createPoint(content, 0);
    }

    /**
     * Publishes under TOPIC in village 101, with img_num giving how many pictures will follow.
     * Returns the id the server assigns to the new point.
     */
    static int createPoint(String content, int imgNum) throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("village_id", 101L);
        params.put("content", content);
        params.put("img_num", imgNum);
        params.put("topic_id", TOPIC);
        Reply<SimpleDataBean> reply = new Reply<SimpleDataBean>() {
        };
        BusinessApi.getInstance().createPoint(params, reply);
        return reply.get().getPoint_id();
    }

    /**
     * Reads a point back from the server, for the checks on likes, comments and pictures.
     */
    static PointDetailsBean point(int pointId) throws Exception {
        Reply<PointDetailsBean> reply = new Reply<PointDetailsBean>() {
        };
        BusinessApi.getInstance().getPointDetail(pointId, reply);
        return reply.get();
    }
}
