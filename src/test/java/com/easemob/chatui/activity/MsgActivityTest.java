package com.easemob.chatui.activity;

import static com.easemob.chatui.ChatTestSupport.chatLogin;
import static com.easemob.chatui.ChatTestSupport.bindRoom;
import static com.easemob.chatui.ChatTestSupport.arrive;
import static com.lorvivia.zjh.AppTestSupport.logIn;
import static com.lorvivia.zjh.AppTestSupport.next;
import static com.lorvivia.zjh.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.easemob.chat.EMChatManager;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.LoginJsonBean;
import com.lorvivia.zjh.db.bean.CommunityMessageBean2;
import com.lorvivia.zjh.db.dao.CommunityMessage2Dao;
import com.lorvivia.zjh.ui.activity.community.CommentDetailsActivity;
import com.lorvivia.zjh.ui.activity.community.TopicDetailsActivity;
import com.lorvivia.zjh.ui.activity.webview.CommunityDetailWebviewActivity;
import com.lorvivia.zjh.ui.activity.webview.WebBrowserActivity;
import com.lorvivia.zjh.utils.DeepLinkRouter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MsgActivityTest {

    @Test
    public void theNoticesAndMorningPapersShowUnreadCountsAndNewestTitlesAndOpenTheirLists() throws Exception {
        LoginJsonBean me = logIn("13700000131");
        bindRoom("301", "张三");
        chatLogin(me);
        ZJHApplication.getInstance().init(); // as after the privacy agreement: the chat helper
        arrive("zanjiahao-gonggao", "notice 1");
        arrive("zanjiahao-gonggao", "notice 2");
        arrive("zanjiahao-zaobao", "paper 1");

        MsgActivity center = openMessageCenter();
        ListView list = center.findViewById(R.id.list);
        // Position 0 is the "zanjiahao-gonggao" conversation, named by private_house_annoucement,
        // and position 1 the "zanjiahao-zaobao" one; their unread counts equal the arrive calls
        // per conversation, 2 and 1.
        assertEquals(2, list.getCount());
        View notices = list.getAdapter().getView(0, null, list);
        View papers = list.getAdapter().getView(1, null, list);
        assertEquals(center.getString(R.string.private_house_annoucement), text(notices, R.id.name));
        assertEquals("2", text(notices, R.id.unread_msg_number));
        assertEquals("1", text(papers, R.id.unread_msg_number));
        // The newest titles differ from the arrived texts and come later, so they are polled with
        // waitFor. The check reads the row views built above, so the titles must be set into those
        // same views after getView returned.
        waitFor(() -> text(notices, R.id.message).equals("6月8日停水通知") && text(papers, R.id.message).equals("社区早报：夏季防暑小贴士"));

        // A message arriving while the list shows.
        arrive("zanjiahao-gonggao", "notice 3");
        // A fresh view is fetched here, so the 3 shows that the adapter's data was refreshed by a
        // message arriving while the center is resumed.
        assertEquals("3", text(list.getAdapter().getView(0, null, list), R.id.unread_msg_number));

        list.performItemClick(papers, 1, 0);
        CommunityNoticeActivity paperList = (CommunityNoticeActivity) next(center);
        assertEquals("zanjiahao-zaobao", paperList.getIntent().getStringExtra("im_from_where"));
        // Opening a conversation's list clears its unread count in the chat SDK by the time next
        // has created the list activity.
        assertEquals(0, EMChatManager.getInstance().getConversation("zanjiahao-zaobao").getUnreadMsgCount());
        ListView papersShown = paperList.<PullToRefreshListView>findViewById(R.id.listview).getRefreshableView();
        // More than 1 row because the pull-to-refresh header takes position 0; the first paper is
        // therefore at position 1.
        waitFor(() -> papersShown.getCount() > 1);
        View paper = papersShown.getAdapter().getView(1, null, papersShown);
        assertEquals("社区早报：夏季防暑小贴士", text(paper, R.id.tv_item_community_notice_title));

        list.performItemClick(notices, 0, 0);
        CommunityNoticeActivity noticeList = (CommunityNoticeActivity) next(center);
        assertEquals("zanjiahao-gonggao", noticeList.getIntent().getStringExtra("im_from_where"));
        assertEquals(0, EMChatManager.getInstance().getConversation("zanjiahao-gonggao").getUnreadMsgCount());
        ListView noticesShown = noticeList.<PullToRefreshListView>findViewById(R.id.listview).getRefreshableView();
        // More than 2 means the header plus at least two notices; position 1 holds the newest,
        // whose title matches the one the center showed.
        waitFor(() -> noticesShown.getCount() > 2);
        View first = noticesShown.getAdapter().getView(1, null, noticesShown);
        assertEquals("6月8日停水通知", text(first, R.id.tv_item_community_notice_title));
        // The seal stays hidden while the notice is unread; after the click below, the rebuilt row
        // shows it along with a read count containing 13.
        assertEquals(View.GONE, first.findViewById(R.id.iv_item_community_notice_ic_seal).getVisibility());
        noticesShown.performItemClick(first, 1, 0);
        Intent page = shadowOf(noticeList).getNextStartedActivity();
        assertEquals(WebBrowserActivity.class.getName(), page.getComponent().getClassName());
        // The detail page of notice 501 with the current user's id appended reaches
        // WebBrowserActivity as extra_url.
        assertEquals("https://webapp.community.example/village/Notice/detail/501?userID=" + me.getUserID(),
                page.getStringExtra("extra_url"));
        // The row is rebuilt because the earlier view still holds the state from before the click.
        first = noticesShown.getAdapter().getView(1, null, noticesShown);
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_item_community_notice_ic_seal).getVisibility());
        assertTrue(text(first, R.id.tv_read_the_text_and_read_number).contains("13"));
    }

    @Test
    public void aCommentOnTheCommunityTabShowsUnreadAndOpensItsTopic() throws Exception {
        logIn("13700000132");
        // A comment on the user's topic, as the chat helper keeps it when its notice arrives.
        CommunityMessageBean2 comment = new CommunityMessageBean2();
        // Gson fills MessageBodyBean from the JSON, so these keys must match its field names;
        // create_time is given in seconds since the epoch.
        comment.setMessage_body(new Gson().fromJson(new JSONObject().put("nickname", "邻居甲").put("first_content", "说得好")
                .put("second_content", "我的话题").put("source", "话题：阳台").put("content_type", 1).put("topic_article_id", 581)
                .put("id", 9).put("create_time", System.currentTimeMillis() / 1000).toString(), CommunityMessageBean2.MessageBodyBean.class));
        comment.setMessage_type(1);
        // convert runs before save, as in keep; the stored record is what the community pages
        // list.
        comment.convert();
        CommunityMessage2Dao.getInstance().save(comment);

        MsgActivity center = openMessageCenter();
        center.<RadioButton>findViewById(R.id.rbut_community_msg).setChecked(true);
        TabLayout tabs = center.findViewById(R.id.table);
        // The comments tab title carries the unread count, 1 for the single saved comment.
        assertEquals("评论(1)", tabs.getTabAt(0).getText().toString());
        // The RecyclerView is taken as the second child of the ViewPager's first page, so this
        // line depends on the page layout's child order; row relies on the same order for any
        // page.
        RecyclerView comments = (RecyclerView) ((ViewGroup) ((ViewPager) center.findViewById(R.id.viewpager)).getChildAt(0)).getChildAt(1);
        // The holder is created with view type 0 and bound by hand, so the row is checked without
        // a layout pass.
        RecyclerView.ViewHolder row = comments.getAdapter().createViewHolder(comments, 0);
        comments.getAdapter().bindViewHolder(row, 0);
        assertEquals("邻居甲", text(row.itemView, R.id.tv_user_name));
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.red_circle_dot).getVisibility());

        // Tapping the source opens the topic with topic_id 581 from the body and marks the comment
        // read: rebinding the same holder hides the red dot, and the stored body's isOutModed
        // becomes 1.
        row.itemView.findViewById(R.id.tv_source).performClick();
        Intent topic = shadowOf(center).getNextStartedActivity();
        assertEquals(TopicDetailsActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals(581, topic.getIntExtra("topic_id", 0));
        comments.getAdapter().bindViewHolder(row, 0);
        assertEquals(View.GONE, row.itemView.findViewById(R.id.red_circle_dot).getVisibility());
        CommunityMessageBean2 kept = CommunityMessage2Dao.getInstance().queryAllForCurrentUser().get(0);
        assertEquals(1, kept.getMessage_body().getIsOutModed());
    }

    @Test
    public void aPraiseOpensItsArticleACommentItsPointAndLeavingAListMarksItRead() throws Exception {
        logIn("13700000134");
        // Type 1 makes a comment and type 2 a praise; only the praise carries article_url, the
        // page its row opens.
        CommunityMessageBean2 comment = keep(1, new JSONObject().put("nickname", "邻居乙").put("content_type", 1).put("id", 19));
        keep(2, new JSONObject().put("nickname", "邻居丙").put("content_type", 2).put("id", 29)
                .put("article_url", "https://webapp.community.example/article/77"));

        MsgActivity center = openMessageCenter();
        center.<RadioButton>findViewById(R.id.rbut_community_msg).setChecked(true);
        TabLayout tabs = center.findViewById(R.id.table);
        // The praise tab is index 1 and shows 1 for the single saved praise.
        assertEquals("点赞(1)", tabs.getTabAt(1).getText().toString());
        ViewPager pages = center.findViewById(R.id.viewpager);
        View praise = row(pages, 1);
        praise.findViewById(R.id.tv_reply_target).performClick();
        Intent article = shadowOf(center).getNextStartedActivity();
        assertEquals(CommunityDetailWebviewActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("https://webapp.community.example/article/77", article.getStringExtra("extra_url"));

        // Moving from page 0 to page 1 counts as leaving the comments page; afterwards every
        // stored message, comment and praise alike, has isOutModed 1.
        pages.setCurrentItem(1, false); // the comments page is left: its messages count as read
        for (CommunityMessageBean2 kept : CommunityMessage2Dao.getInstance().queryAllForCurrentUser()) {
            assertEquals(1, kept.getMessage_body().getIsOutModed());
        }
        row(pages, 0).findViewById(R.id.tv_reply_target).performClick();
        Intent point = shadowOf(center).getNextStartedActivity();
        assertEquals(CommentDetailsActivity.class.getName(), point.getComponent().getClassName());
        // The comment's row opens CommentDetailsActivity with point_id equal to the body's id, 19.
        assertEquals(comment.getMessage_body().getId(), point.getIntExtra("point_id", 0));
    }

    /** A community message of the type (1 a comment, else a praise), as the chat helper keeps it when its notice arrives. */
    private static CommunityMessageBean2 keep(int type, JSONObject body) {
        CommunityMessageBean2 message = new CommunityMessageBean2();
        message.setMessage_body(new Gson().fromJson(body.toString(), CommunityMessageBean2.MessageBodyBean.class));
        message.setMessage_type(type);
        message.convert();
        CommunityMessage2Dao.getInstance().save(message);
        return message;
    }

    /** The first row of the community page (0 comments, 1 praises), bound. */
    private static View row(ViewPager pages, int page) {
        RecyclerView list = (RecyclerView) ((ViewGroup) pages.getChildAt(page)).getChildAt(1);
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 0);
        return row.itemView;
    }

    @Test
    public void aConversationsMenuDeletesItWithItsMessages() throws Exception {
        LoginJsonBean me = logIn("13700000133");
        chatLogin(me);
        ZJHApplication.getInstance().init();
        arrive("zanjiahao-gonggao", "notice 1");

        MsgActivity center = openMessageCenter();
        ListView list = center.findViewById(R.id.list);
        // The list is measured and laid out by hand at 480x800 so that getChildAt(0) returns a
        // real row to open the context menu on.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertTrue(list.showContextMenuForChild(list.getChildAt(0)));
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The first menu item is taken as delete; idling the looper lets the deletion finish
        // before the checks.
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, list.getCount());
        // The conversation's messages are gone from the chat SDK too, so the deletion reaches past
        // the list row.
        assertEquals(0, EMChatManager.getInstance().getConversation("zanjiahao-gonggao").getAllMsgCount());
    }

    /**
     * Controller of the center a test opened; it stays null when a test opens none, and leave then
     * skips teardown.
     */
    private ActivityController<MsgActivity> opened;

    private MsgActivity openMessageCenter() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The deep link is dispatched from a plain activity, and the intent it starts builds
        // MsgActivity, so the screen gets the extras the router sets.
        DeepLinkRouter.getInstance().dispatchUrl(caller, "zanjiahao://notification");
        opened = Robolectric.buildActivity(MsgActivity.class, shadowOf(caller).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return opened.get();
    }

    /** The user leaves the message center: its list stops listening to the chat. */
    @After
    public void leave() {
        if (opened != null) {
            // Pause, stop and destroy run in lifecycle order so the activity ends as a user
            // leaving it would.
            opened.pause().stop().destroy();
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
