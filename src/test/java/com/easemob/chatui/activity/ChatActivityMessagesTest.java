/*
 * Robolectric tests that work ChatActivity's one-to-one chat through each kind of message it can
 * send or receive: smileys, gallery and camera pictures, map places, voice clips, the text menu,
 * arriving voice, place, video, employee-card and enquiry messages, and resending a failed text.
 * Before each test, openAChat logs both users in, signs the chat in as me, adds the other user as
 * a contact, empties their conversation and opens the chat screen. Each test acts on the screen's
 * views, hands results back to the chat with receiveResult, runs the main looper, then checks the
 * conversation and the rows of the list that shown() lays out. Screens the chat opens for a
 * result, such as the context menu and the resend dialog, are built from the intent the chat
 * started, and their results are passed back by hand.
 */
package com.easemob.chatui.activity;

import static com.easemob.chatui.ChatTestSupport.bindRoom;
import static com.easemob.chatui.ChatTestSupport.chatLogin;
import static com.lorvivia.zjh.AppTestSupport.latestDialog;
import static com.lorvivia.zjh.AppTestSupport.logIn;
import static com.lorvivia.zjh.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.LocationMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VideoMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.chatui.adapter.VoicePlayClickListener;
import com.easemob.chatui.utils.SmileUtils;
import com.easemob.util.VoiceRecorder;
import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.LoginJsonBean;
import com.lorvivia.zjh.db.bean.User;
import com.lorvivia.zjh.db.dao.UserDao;
import com.lorvivia.zjh.module.easemob.ChatFragment;
import com.lorvivia.zjh.ui.activity.user.MapActivity;
import com.lorvivia.zjh.ui.activity.property.EmployeeInfoDetailActivity;
import com.lorvivia.zjh.ui.view.dialog.EnquiryRatingDialog;
import com.lorvivia.zjh.ui.widgets.imageselect.MultiSelectImageActivity;
import com.lorvivia.zjh.utils.AppUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityMessagesTest {

    /**
     * The user signed into the chat; messages from this side are sent as this user.
     */
    private LoginJsonBean me;
    /**
     * The other side of the chat; only its user ID is used once setup is done.
     */
    private LoginJsonBean other;
    /**
     * The other user's ID as AppUtils.encodeUserId makes it; it is both the conversation's key and
     * the "userId" extra that opens the chat.
     */
    private String neighbour;
    private ChatActivity chat;
    /**
     * Read by the tests to see what was sent or delivered.
     */
    private EMConversation conversation;

    @Before
    public void openAChat() throws Exception {
        // Both accounts are logged in, but only me is signed into the chat by chatLogin.
        other = logIn("13700000152");
        me = logIn("13700000151");
        chatLogin(me);
        neighbour = AppUtils.encodeUserId(other.getUserID());
        // Adds the neighbour as a contact, with an empty reason.
        EMContactManager.getInstance().addContact(neighbour, "");
        EMChatManager.getInstance().deleteConversation(neighbour, false, true); // a chat of its own for each test
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone's storage is in
        // As ContactInfoActivity's "send message" opens it.
        chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent().putExtra("userId", neighbour).putExtra("chatType", 1)).setup().get();
        // Runs the work the chat posted while it was being set up, so the conversation is in place
        // before it is fetched.
        idle();
        conversation = EMChatManager.getInstance().getConversation(neighbour);
    }

    @Test
    public void aChatOpenedInAnEstateGetsTheEstatesWelcomeWords() throws Exception {
        logIn("13700000153"); // a resident of the seed estate, its owner's name known to the office
        // Binds room 301, with that owner's name, for the resident just logged in.
        bindRoom("301", "张三");
        // Opening a second chat screen after the binding is what this test watches; the welcome
        // message comes from that setup.
        Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("userId", neighbour).putExtra("chatType", 1)).setup();
        // The welcome arrives some time after setup, so the test waits for a last message marked
        // as "welcome_words" before it reads the text.
        waitFor(() -> conversation.getLastMessage() != null
                && "welcome_words".equals(conversation.getLastMessage().getStringAttribute("message_source", "")));
        assertEquals("您好，欢迎来到示例花园！我是您的管家，有事请在这里留言。",
                ((TextMessageBody) conversation.getLastMessage().getBody()).getMessage());
    }

    @Test
    public void theEmojiPanelPutsSmileysInAndItsDeleteKeyTakesOneOutWhole() {
        // The emoticon button shows the face panel.
        chat.findViewById(R.id.iv_emoticons_normal).performClick();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.ll_face_container).getVisibility());
        ViewPager pages = chat.findViewById(R.id.vPager);
        // The pager builds its pages only when it is measured; without this, getChildAt(0) has no
        // page to search.
        pages.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        GridView firstPage = (GridView) ((ViewGroup) ((ViewPager) chat.findViewById(R.id.vPager)).getChildAt(0)).findViewById(R.id.gridview);
        EditText input = chat.findViewById(R.id.et_sendmessage);
        input.setText("hi");
        // The cursor is put at the end, so the smileys go in after "hi".
        input.setSelection(2);
        // The first two cells put in ee_1 and then ee_2, each as its whole code.
        click(firstPage, 0);
        click(firstPage, 1);
        assertEquals("hi" + SmileUtils.ee_1 + SmileUtils.ee_2, input.getText().toString());

        // The page's last cell is its delete key.
        int deleteKey = firstPage.getCount() - 1;
        // One press takes out the whole of ee_2, not just its last character.
        click(firstPage, deleteKey);
        assertEquals("hi" + SmileUtils.ee_1, input.getText().toString());
        click(firstPage, deleteKey);
        // The first of these presses takes out ee_1 whole and the second takes out "i": "hi"+ee_1
        // becomes "hi", then "h".
        click(firstPage, deleteKey);
        assertEquals("h", input.getText().toString());
    }

    @Test
    public void picturesFromTheGalleryAndTheCameraAreSent() throws Exception {
        // The picture button opens the multi-select picker, capped at one picture.
        chat.findViewById(R.id.btn_picture).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(MultiSelectImageActivity.class.getName(), gallery.intent.getComponent().getClassName());
        assertEquals(1, gallery.intent.getIntExtra(MultiSelectImageActivity.EXTRA_MAX_SELECT_COUNT, 0));
        // picture() writes a real 8×8 JPEG, so the chat has an image file to send.
        File picked = picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg"));
        ArrayList<String> paths = new ArrayList<>();
        paths.add(picked.getPath());
        // The picker's answer is a list of paths with one entry in it.
        shadowOf(chat).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(MultiSelectImageActivity.EXTRA_SELECTED_IMAGES, paths));
        idle();

        chat.findViewById(R.id.btn_take_picture).performClick();
        Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A JPEG is written at the path given by the camera intent's EXTRA_OUTPUT.
        picture(new File(((android.net.Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        // The camera result carries no data, so the chat has to use the output path it chose
        // itself.
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
        idle();

        assertEquals(2, conversation.getAllMsgCount());
        for (EMMessage sent : conversation.getAllMessages()) {
            assertEquals(EMMessage.Type.IMAGE, sent.getType());
            assertEquals(neighbour, sent.getTo());
            assertEquals(EMMessage.Status.SUCCESS, sent.status);
        }
        // The gallery picture is sent first and keeps its local path.
        assertEquals(picked.getPath(), ((ImageMessageBody) conversation.getMessage(0).getBody()).getLocalUrl());
        assertEquals(2, shown().getChildCount());

        // A tap on the sent picture (once the thumbnails show) opens it whole.
        waitFor(() -> shown().getChildAt(0).findViewById(R.id.iv_sendPicture).isClickable()
                && shown().getChildAt(1).findViewById(R.id.iv_sendPicture).isClickable());
        chat.getRecyclerView().getAdapter().notifyDataSetChanged();
        shown().getChildAt(0).findViewById(R.id.iv_sendPicture).performClick();
        Intent whole = shadowOf(chat).getNextStartedActivity();
        // The full-size viewer is given the picked file's path as its "uri" extra.
        assertEquals(ShowBigImage.class.getName(), whole.getComponent().getClassName());
        assertEquals(picked.getPath(), ((android.net.Uri) whole.getParcelableExtra("uri")).getPath());
    }

    @Test
    public void aPlaceChosenOnTheMapIsSentAndOneWithoutAnAddressIsNot() {
        chat.findViewById(R.id.btn_location).performClick();
        Intent map = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        // view_mode 1 opens the map for picking a place; a place that arrives opens it with
        // view_mode 0.
        assertEquals(1, map.getIntExtra("view_mode", 0));
        shadowOf(chat).receiveResult(map, Activity.RESULT_OK, new Intent().putExtra("extra_latitude", 39.9)
                .putExtra("extra_longitude", 116.4).putExtra("extra_address", "示例花园东门"));
        idle();
        EMMessage sent = conversation.getLastMessage();
        assertEquals("示例花园东门", ((LocationMessageBody) sent.getBody()).getAddress());
        assertEquals(EMMessage.Status.SUCCESS, sent.status);
        // The sent place's row shows its address.
        assertEquals("示例花园东门", ((TextView) shown().getChildAt(0).findViewById(R.id.tv_location)).getText().toString());

        chat.findViewById(R.id.btn_location).performClick();
        map = shadowOf(chat).getNextStartedActivityForResult().intent;
        // This result has a latitude but no address: nothing is sent, the count stays at 1, and
        // the chat shows the unable_to_get_loaction toast.
        shadowOf(chat).receiveResult(map, Activity.RESULT_OK, new Intent().putExtra("extra_latitude", 39.9));
        idle();
        assertEquals(1, conversation.getAllMsgCount());
        assertEquals(chat.getString(R.string.unable_to_get_loaction), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aVoiceClipHeldAndReleasedIsSentAndOneThatRecordedNothingIsNot() throws Exception {
        // Voice mode swaps the text box for the press-to-speak button.
        chat.findViewById(R.id.btn_set_mode_voice).performClick();
        View talk = chat.findViewById(R.id.tv_press_to_speak);
        assertEquals(View.VISIBLE, talk.getVisibility());

        // Pressing down inside the button starts recording. The latest toast is used as the
        // assertion's message, so it shows why recording did not start.
        touch(talk, MotionEvent.ACTION_DOWN, 10);
        assertEquals(ShadowToast.getTextOfLatestToast(), View.VISIBLE, chat.findViewById(R.id.recording_container).getVisibility());
        // The microphone's sound: this machine has none, so the clip's file gets it here.
        try (FileOutputStream clip = new FileOutputStream(recorder().getVoiceFilePath())) {
            // A small non-empty file, so the clip counts as having recorded something.
            clip.write(new byte[]{'#', '!', 'A', 'M', 'R', '\n', 1, 2, 3});
        }
        // Three seconds of looper time pass while the button is held, and that gives the clip its
        // length of 3, shown as 3".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        touch(talk, MotionEvent.ACTION_UP, 10);
        idle();
        EMMessage sent = conversation.getLastMessage();
        assertEquals(EMMessage.Type.VOICE, sent.getType());
        assertEquals(3, ((VoiceMessageBody) sent.getBody()).getLength());
        assertEquals(EMMessage.Status.SUCCESS, sent.status);
        assertEquals("3\"", ((TextView) shown().getChildAt(0).findViewById(R.id.tv_length)).getText().toString());

        // Pressed and released at once, with nothing written: no message is sent and the
        // Recording_without_permission toast shows.
        touch(talk, MotionEvent.ACTION_DOWN, 10);
        touch(talk, MotionEvent.ACTION_UP, 10);
        assertEquals(chat.getString(R.string.Recording_without_permission), ShadowToast.getTextOfLatestToast());
        assertEquals(1, conversation.getAllMsgCount());
    }

    @Test
    public void aSentTextsMenuCopiesDeletesAndForwardsIt() throws Exception {
        EditText input = chat.findViewById(R.id.et_sendmessage);
        input.setText("first");
        chat.findViewById(R.id.btn_send).performClick();
        input.setText("second");
        chat.findViewById(R.id.btn_send).performClick();
        idle();
        RecyclerView list = shown();

        // Row 0 is "first", so that is the text that gets copied.
        chooseInMenu(list.getChildAt(0), "复制");
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("first", clipboard.getText().toString());

        // After "first" is deleted, "second" is the only message left and becomes row 0 once the
        // list is laid out again.
        chooseInMenu(list.getChildAt(0), "删除");
        idle();
        assertEquals(1, conversation.getAllMsgCount());
        assertEquals("second", ((TextMessageBody) conversation.getLastMessage().getBody()).getMessage());

        // Forward hands the forward screen the message's ID under "forward_msg_id".
        chooseInMenu(shown().getChildAt(0), "转发");
        Intent forward = shadowOf(chat).getNextStartedActivity();
        assertEquals(ForwardMessageActivity.class.getName(), forward.getComponent().getClassName());
        assertEquals(conversation.getLastMessage().getMsgId(), forward.getStringExtra("forward_msg_id"));

        // The chat login brings the contacts onto the phone, where the forward screen lists them.
        chat.loginEasemob(me);
        // Waits until the other user is stored on the phone, since the forward screen lists users
        // from there.
        waitFor(() -> UserDao.getInstance().getUser(other.getUserID()) != null);
        ForwardMessageActivity picker = Robolectric.buildActivity(ForwardMessageActivity.class, forward).setup().get();
        ListView contacts = picker.findViewById(R.id.list);
        waitFor(() -> contacts.getCount() > 0);
        // Searches for the other user's row. If that user is missing, the loop runs past the end
        // and getItem throws.
        int row = 0;
        while (!((User) contacts.getAdapter().getItem(row)).getUserID().equals(other.getUserID())) {
            row++;
        }
        // Picking the contact sends the copy and opens a chat with that contact.
        contacts.performItemClick(contacts.getAdapter().getView(row, null, contacts), row, 0);
        Intent opened = shadowOf(picker).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(neighbour, opened.getStringExtra("userId"));
        // The conversation now holds "second" and its forwarded copy.
        assertEquals(2, conversation.getAllMsgCount());
        EMMessage forwarded = conversation.getLastMessage();
        assertEquals("second", ((TextMessageBody) forwarded.getBody()).getMessage());
        assertEquals(EMMessage.Status.SUCCESS, forwarded.status);
    }

    @Test
    public void aVoiceClipArrivingPlaysOnATapAndAPlaceArrivingOpensOnTheMap() throws Exception {
        File clipFile = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.amr");
        clipFile.getParentFile().mkdirs();
        // An empty clip file; the player reads only the media info registered next.
        new FileOutputStream(clipFile).close();
        // Gives ShadowMediaPlayer a 4000 ms duration for this path, so it can prepare and play the
        // clip.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clipFile.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(4000, 0));
        EMMessage clip = EMMessage.createReceiveMessage(EMMessage.Type.VOICE);
        clip.setFrom(neighbour);
        // A length of 4 in the body is shown as 4".
        clip.addBody(new VoiceMessageBody(clipFile, 4));
        // Puts the message in the conversation as if it had come from the neighbour.
        EMChatManager.getInstance().deliverMessage(clip);
        EMMessage place = EMMessage.createReceiveMessage(EMMessage.Type.LOCATION);
        place.setFrom(neighbour);
        place.addBody(new LocationMessageBody("示例花园西门", 39.91, 116.41));
        EMChatManager.getInstance().deliverMessage(place);
        RecyclerView list = shown();

        View voiceRow = list.getChildAt(0);
        assertEquals("4\"", ((TextView) voiceRow.findViewById(R.id.tv_length)).getText().toString());
        // The unread dot shows before the clip is played.
        assertEquals(View.VISIBLE, voiceRow.findViewById(R.id.iv_unread_voice).getVisibility());
        // The tap starts playback, records the message as the one playing and marks it listened.
        voiceRow.findViewById(R.id.iv_voice).performClick();
        assertTrue(VoicePlayClickListener.sIsPlaying);
        assertEquals(clip.getMsgId(), chat.mPlayMsgId);
        assertTrue(clip.isListened());
        voiceRow.findViewById(R.id.iv_voice).performClick(); // a second tap stops it
        assertFalse(VoicePlayClickListener.sIsPlaying);
        assertNull(chat.mPlayMsgId);

        // Row 1 is the place; tapping it opens the map in view_mode 0 with the place's address and
        // coordinates.
        shown().getChildAt(1).findViewById(R.id.tv_location).performClick();
        Intent map = shadowOf(chat).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(0, map.getIntExtra("view_mode", -1));
        assertEquals("示例花园西门", map.getStringExtra("extra_address"));
        assertEquals(39.91, map.getDoubleExtra("extra_latitude", 0), 0);
    }

    @Test
    public void aVideoArrivingOpensInThePlayerOnceItsFileIsHere() throws Exception {
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        // The video file exists but is empty; the player only checks that it is there.
        new FileOutputStream(video).close();
        File thumb = picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip-thumb.jpg"));
        EMMessage clip = EMMessage.createReceiveMessage(EMMessage.Type.VIDEO);
        clip.setFrom(neighbour);
        // A length of 8 seconds, shown as "00:08"; 2048 is the file size.
        clip.addBody(new VideoMessageBody(video, thumb.getPath(), 8, 2048));
        EMChatManager.getInstance().deliverMessage(clip);

        View row = shown().getChildAt(0);
        assertEquals("00:08", ((TextView) row.findViewById(R.id.chatting_length_iv)).getText().toString());
        View thumbnail = row.findViewById(R.id.chatting_content_iv);
        // The thumbnail takes taps only after it has loaded, so the test waits for that.
        waitFor(thumbnail::isClickable);
        // The download button beside it keeps its own picture.
        assertEquals(R.drawable.video_download_btn_nor,
                shadowOf(((ImageView) row.findViewById(R.id.chatting_status_btn)).getDrawable()).getCreatedFromResId());
        // The tap opens the player with the local path and acks the message.
        thumbnail.performClick();
        Intent play = shadowOf(chat).getNextStartedActivity();
        assertEquals(ShowVideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(video.getPath(), play.getStringExtra("localpath"));
        assertTrue(clip.isAcked);
        // The file is there, so the player stays open.
        assertFalse(Robolectric.buildActivity(ShowVideoActivity.class, play).setup().get().isFinishing());

        // One whose file isn't on the phone can't be fetched here: the player says so and closes.
        assertTrue(video.delete());
        // The same intent, now pointing at a deleted file.
        ShowVideoActivity missing = Robolectric.buildActivity(ShowVideoActivity.class, play).setup().get();
        assertTrue(missing.isFinishing());
        assertEquals(chat.getString(R.string.video_not_downloaded), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theChatsPhoneButtonCallsTheOfficeAndBackLeaves() throws Exception {
        chat.findViewById(R.id.iv_phone).performClick();
        // The call is made only after the dialog's positive button is pressed.
        latestDialog().findViewById(R.id.sdl__positive_button).performClick();
        Intent call = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The office's number as the chat dials it.
        assertEquals("tel:400-1234567", call.getDataString());

        chat.findViewById(R.id.ib_back).performClick();
        assertTrue(chat.isFinishing());
    }

    @Test
    public void anEmployeesCardArrivingOpensTheirPageAndCallsThem() throws Exception {
        EMMessage card = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        card.setFrom(neighbour);
        card.addBody(new TextMessageBody("名片"));
        // Marking the source as "employee_card" makes the row a card filled from the JSON in
        // "message_body".
        card.setAttribute("message_source", "employee_card");
        card.setAttribute("message_body", "{\"truename\":\"王敏\",\"rolename\":\"管家\",\"sex\":\"MM\","
                + "\"starlevel\":4.37,\"uid\":701,\"userMobile\":\"13900000001\"}");
        EMChatManager.getInstance().deliverMessage(card);
        View row = shown().getChildAt(0);
        assertEquals("王敏", ((TextView) row.findViewById(R.id.name)).getText().toString());
        // starlevel 4.37 shows as "4.3": it is cut to one decimal, since rounding would give 4.4.
        assertEquals("4.3", ((TextView) row.findViewById(R.id.scord)).getText().toString());

        row.findViewById(R.id.business_card_layout).performClick();
        Intent employee = shadowOf(chat).getNextStartedActivity();
        assertEquals(EmployeeInfoDetailActivity.class.getName(), employee.getComponent().getClassName());
        // The uid 701 goes to the employee page as a string.
        assertEquals("701", employee.getStringExtra("userId2Employee"));

        // Calling the employee also asks for confirmation, then dials their userMobile.
        row.findViewById(R.id.call).performClick();
        latestDialog().findViewById(R.id.sdl__positive_button).performClick();
        Intent call = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000001", call.getDataString());
    }

    @Test
    public void anEnquiryArrivingIsRatedFromItsLinkAndTheRatingIsSentOnce() throws Exception {
        EMMessage invite = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        invite.setFrom(neighbour);
        invite.addBody(new TextMessageBody("服务已完成"));
        // The "weichat" attribute holds ctrlType "inviteEnquiry", and ctrlArgs as a JSON string
        // carrying the invite and session IDs.
        invite.setAttribute("weichat", new JSONObject().put("ctrlType", "inviteEnquiry")
                .put("ctrlArgs", new JSONObject().put("inviteId", 31).put("serviceSessionId", "s-31").toString()));
        EMChatManager.getInstance().deliverMessage(invite);
        TextView content = shown().getChildAt(0).findViewById(R.id.tv_chatcontent);
        // The row shows the enquiry note followed by a tappable "查看详情>>" link.
        assertEquals(chat.getString(R.string.service_enquiry_note) + " 查看详情>>", content.getText().toString());

        enquiryLink(content).onClick(content);
        EnquiryRatingDialog rating = (EnquiryRatingDialog) ShadowDialog.getLatestDialog();
        RatingBar stars = rating.findViewById(R.id.ratingBar);
        // With zero stars, OK gives the thanks_for_support toast; the same dialog is then used
        // again for a real rating.
        stars.setRating(0);
        rating.findViewById(R.id.ok).performClick();
        assertEquals(chat.getString(R.string.thanks_for_support), ShadowToast.getTextOfLatestToast());
        stars.setRating(5);
        // Five stars set the label to "非常满意".
        assertEquals("非常满意", ((TextView) rating.findViewById(R.id.evalution_level)).getText().toString());
        ((EditText) rating.findViewById(R.id.editText)).setText("很耐心");
        rating.findViewById(R.id.ok).performClick();
        idle();

        // After a rated OK, the dialog is closed.
        assertFalse(rating.isShowing());
        EMMessage sent = conversation.getLastMessage();
        // The label's text becomes the sent message's text.
        assertEquals("非常满意", ((TextMessageBody) sent.getBody()).getMessage());
        assertEquals(EMMessage.Status.SUCCESS, sent.status);
        // The reply's ctrlArgs carry the invite's ID, the stars as "summary" and the typed note as
        // "detail".
        JSONObject args = sent.getJSONObjectAttribute("weichat").getJSONObject("ctrlArgs");
        assertEquals("enquiry", sent.getJSONObjectAttribute("weichat").getString("ctrlType"));
        assertEquals(31, args.getInt("inviteId"));
        assertEquals(5, args.getInt("summary"));
        assertEquals("很耐心", args.getString("detail"));
        // After rating, a share page opens with the URL built from me's user ID.
        Intent share = shadowOf(chat).getNextStartedActivity();
        assertEquals("https://webapp.demohome.example/share?userID=" + me.getUserID(), share.getStringExtra("extra_url"));

        // The same invite can't be rated twice: a second tap gives only the had_evaluted toast.
        enquiryLink(content).onClick(content);
        assertEquals(chat.getString(R.string.had_evaluted), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Returns the first clickable span in the row's text. If there is none, indexing the empty
     * array throws.
     */
    private static ClickableSpan enquiryLink(TextView content) {
        Spanned text = (Spanned) content.getText();
        return text.getSpans(0, text.length(), ClickableSpan.class)[0];
    }

    @Test
    public void aTextThatFailedIsSentAgainOnceTheResendIsConfirmed() throws Exception {
        EMChatManager.getInstance().logout(); // the chat connection is down
        EditText input = chat.findViewById(R.id.et_sendmessage);
        input.setText("are you there");
        chat.findViewById(R.id.btn_send).performClick();
        idle();
        EMMessage failed = conversation.getLastMessage();
        // With the connection down, the send fails and the toast joins send_fail and
        // connect_fail_toast.
        assertEquals(EMMessage.Status.FAIL, failed.status);
        assertEquals(chat.getString(R.string.send_fail) + chat.getString(R.string.connect_fail_toast),
                ShadowToast.getTextOfLatestToast());
        // A failed row shows its status icon.
        View status = shown().getChildAt(0).findViewById(R.id.msg_status);
        assertEquals(View.VISIBLE, status.getVisibility());

        // Tapping the status icon asks, through the AlertDialog activity, whether to resend.
        status.performClick();
        Intent confirm = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(AlertDialog.class.getName(), confirm.getComponent().getClassName());
        assertEquals(chat.getString(R.string.confirm_resend), confirm.getStringExtra("msg"));
        AlertDialog dialog = Robolectric.buildActivity(AlertDialog.class, confirm).setup().get();
        chatLogin(me); // the connection is back
        // The OK button is found by its label.
        findText(dialog.getWindow().getDecorView(), dialog.getString(R.string.ok)).performClick();
        // The dialog's result is handed back to the chat as Android would hand it.
        shadowOf(chat).receiveResult(confirm, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        idle();
        // The list is laid out and the looper idled again, so the row bound for the resent message
        // can send it.
        shown();
        idle();
        assertEquals(EMMessage.Status.SUCCESS, failed.status);
    }

    /**
     * Long-presses a text row, which opens the ContextMenu screen for a result; the type check
     * means it works only on text rows. It builds that screen, taps the named action, checks the
     * screen closed, and hands its result back to the chat.
     */
    private void chooseInMenu(View row, String action) {
        View content = row.findViewById(R.id.tv_chatcontent);
        assertTrue(content.performLongClick());
        Intent menuIntent = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(EMMessage.Type.TXT.ordinal(), menuIntent.getIntExtra("type", -1));
        ContextMenu menu = Robolectric.buildActivity(ContextMenu.class, menuIntent).setup().get();
        findText(menu.getWindow().getDecorView(), action).performClick();
        assertTrue(menu.isFinishing());
        shadowOf(chat).receiveResult(menuIntent, shadowOf(menu).getResultCode(), shadowOf(menu).getResultIntent());
    }

    /**
     * Searches the views depth first and returns the first TextView whose text equals the label,
     * or null. Callers click the result straight away, so a label that isn't found fails with a
     * NullPointerException.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Reads the private voiceRecorder of the chat fragment held in fl_chat_container by
     * reflection, to get the file path the recording writes to.
     */
    private VoiceRecorder recorder() throws Exception {
        ChatFragment fragment = (ChatFragment) chat.getSupportFragmentManager().findFragmentById(R.id.fl_chat_container);
        Field field = ChatFragment.class.getDeclaredField("voiceRecorder");
        field.setAccessible(true);
        return (VoiceRecorder) field.get(fragment);
    }

    /**
     * Sends one touch event at x 10 and the given y, with down time and event time both set to
     * now. The event is recycled after dispatch.
     */
    private static void touch(View view, int action, float y) {
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Builds the cell's view through the adapter and passes it with its position, as a tap on that
     * cell would.
     */
    private static void click(GridView grid, int position) {
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, 0);
    }

    /**
     * Creates parent folders as needed and writes an 8×8 JPEG at quality 90, replacing any file
     * already there.
     */
    private static File picture(File file) throws Exception {
        file.getParentFile().mkdirs();
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** The message list as the screen lays it out. */
    private RecyclerView shown() {
        // Runs pending work first, so that changes made to the adapter are in place before layout.
        idle();
        RecyclerView list = chat.getRecyclerView();
        // A RecyclerView creates its child rows only when laid out; 480×1600 is tall enough for
        // the few rows these tests check.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list;
    }

    private static void idle() {
        // Runs only the tasks that are due now. Delayed tasks need idleFor, as the voice test
        // uses.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
