/*
 * Robolectric tests act as a resident in the reward-and-punish screens against the local server:
 * posting praise with camera and album pictures, liking and commenting with an emoji, giving
 * flowers to chosen staff and an anonymous hammer to everyone, the buy-flowers dialog, the comment
 * editor, one's own history and new-message headers. The helpers post messages and read their
 * details straight from BusinessApi, so each check compares what a screen shows with what the
 * server stored. A result between two separately built activities is always delivered by hand with
 * receiveResult, using the intent the caller started, and each server effect is waited for with
 * waitFor. Every message posted here uses village 101.
 */
package com.lorvivia.zjh.ui.activity.rewardpunish;

import static com.lorvivia.zjh.AppTestSupport.next;
import static com.lorvivia.zjh.AppTestSupport.waitFor;
import static com.lorvivia.zjh.CommunityJobs.RICH;
import static com.lorvivia.zjh.CommunityJobs.childWith;
import static com.lorvivia.zjh.CommunityJobs.layout;
import static com.lorvivia.zjh.CommunityJobs.resident;
import static com.lorvivia.zjh.CommunityJobs.textIn;
import static com.lorvivia.zjh.CommunityJobs.textView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorvivia.zjh.AppTestSupport;
import com.lorvivia.zjh.CommunityJobs.Reply;
import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.DefaultVillage;
import com.lorvivia.zjh.bridge.CreateDynamicResponseBean;
import com.lorvivia.zjh.bridge.DynamicItemBean;
import com.lorvivia.zjh.bridge.DynamicPersonInfoBean;
import com.lorvivia.zjh.db.bean.DynamicMessageBean;
import com.lorvivia.zjh.db.dao.DynamicMessageDao;
import com.lorvivia.zjh.dialog.BuyFlowerResultDialog;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.ui.activity.MainActivity;
import com.lorvivia.zjh.ui.activity.user.SelectCityActivity;
import com.lorvivia.zjh.ui.activity.user.wallet.BuyFlowerActivity;
import com.lorvivia.zjh.ui.activity.user.wallet.WalletNewActivity;
import com.lorvivia.zjh.ui.view.PhotoSelectView;
import com.lorvivia.zjh.ui.widgets.imageselect.MultiSelectImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;


/**
 * The reward and punish jobs as a resident runs them against the local server: the list with its
 * likes and comments, publishing (with pictures, with flowers to chosen staff), the buy-flowers
 * gate, the comment editor, one's own history, new messages and the image pagers.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardPunishJobsTest {

    @Test
    public void publishPraiseWithPicturesFromTheAlbum() throws Exception {
        resident("13800002102");
        DynamicActivity home = Robolectric.buildActivity(DynamicActivity.class).setup().get();
        // The camera's photo goes to the editor (the camera app itself can't be here).
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        choose(home, R.id.ll_create_dialog_carema);
        Intent camera = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera answers with no data intent. The home therefore has to take the picture path
        // from the EXTRA_OUTPUT Uri it set itself, and that path is expected as the first
        // selected_images entry of the editor it starts next.
        shadowOf(home).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), shadowOf(home)
                .getNextStartedActivityForResult().intent.getStringArrayListExtra("selected_images").get(0));

        choose(home, R.id.ll_create_dialog_album);
        Intent album = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(MultiSelectImageActivity.class.getName(), album.getComponent().getClassName());
        ArrayList<String> picked = new ArrayList<>();
        // Three PNGs of different shapes, 60×40, 40×60 and 50×50, are written to the cache and
        // returned as the album's selection.
        picked.add(image("a.png", 60, 40));
        picked.add(image("b.png", 40, 60));
        picked.add(image("c.png", 50, 50));
        shadowOf(home).receiveResult(album, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(MultiSelectImageActivity.EXTRA_SELECTED_IMAGES, picked));

        // The album result makes the home start the editor for a result. Its intent builds the
        // editor here and is used again later to hand the editor's result back to the home.
        Intent createIntent = shadowOf(home).getNextStartedActivityForResult().intent;
        CreateRewardPunishActivity create = Robolectric.buildActivity(CreateRewardPunishActivity.class, createIntent).setup().get();
        PhotoSelectView photos = create.findViewById(R.id.ps_photo_select_view);
        // The photo view loads the paths asynchronously, so the test waits until all three are
        // present.
        waitFor(() -> photos.getImagePathList().size() == 3);
        // The first picture opens in the deletable pager; it is deleted there.
        layout(photos);
        photos.getChildAt(0).performClick();
        Intent pagerIntent = shadowOf(create).getNextStartedActivityForResult().intent;
        ImagePagerDeleteableActivity pager = Robolectric.buildActivity(ImagePagerDeleteableActivity.class, pagerIntent).setup().get();
        // The pager title reads position plus one over the count. Opened on picture 0 of 3, it
        // shows "1/3", and after that picture is deleted, one of the two that remain shows "1/2".
        assertEquals("1/3", ((TextView) pager.findViewById(R.id.title_center_text)).getText().toString());
        pager.findViewById(R.id.title_ib_right).performClick();
        assertEquals("1/2", ((TextView) pager.findViewById(R.id.title_center_text)).getText().toString());
        pager.onBackPressed();
        // Back press gives the pager its result code and intent, and forwarding both to the editor
        // removes the deleted path there, leaving 2.
        shadowOf(create).receiveResult(pagerIntent, shadowOf(pager).getResultCode(), shadowOf(pager).getResultIntent());
        waitFor(() -> photos.getImagePathList().size() == 2);

        // Harmless mistakes: no text, then no type.
        create.findViewById(R.id.title_right1).performClick();
        // Validation checks the text first: an empty text gives say_some_what even though no type
        // has been picked yet.
        assertEquals(create.getString(R.string.say_some_what), ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.et_input_content)).setText("保洁阿姨把楼道擦得真干净");
        create.findViewById(R.id.title_right1).performClick();
        // With text entered, a missing type is the next refusal, and clicking rb_praise clears it.
        assertEquals(create.getString(R.string.please_select_sfl_type), ShadowToast.getTextOfLatestToast());
        create.findViewById(R.id.rb_praise).performClick();
        create.findViewById(R.id.title_right1).performClick();
        waitFor(create::isFinishing);
        Intent result = shadowOf(create).getResultIntent();
        DynamicItemBean published = result.getParcelableExtra("message_bean");
        // The published bean reports 2 pictures, the three chosen minus the one deleted in the
        // pager.
        assertEquals(2, published.img_num);

        shadowOf(home).receiveResult(createIntent, Activity.RESULT_OK, result);
        ListView list = list(home);
        waitFor(() -> row(list, "保洁阿姨把楼道擦得真干净") != null);
        // The pictures go up to the server, which keeps them with the message.
        waitFor(() -> detail(published.id).pictures.size() == 2);
        assertEquals(2, detail(published.id).img_num);

        // A picture of the row opens the pager on it; a tap on the picture closes it.
        row(list, "保洁阿姨把楼道擦得真干净").findViewById(R.id.image1).performClick();
        ImagePagerActivity viewer = (ImagePagerActivity) next(home);
        TextView indicator = viewer.findViewById(R.id.indicator);
        // The row's image1 is its second picture, so the pager opens on index 1 and shows "2/2".
        // Moving to item 0 then changes the indicator to "1/2".
        assertEquals("2/2", indicator.getText().toString());
        androidx.viewpager.widget.ViewPager pages = viewer.findViewById(R.id.pager);
        pages.setCurrentItem(0);
        assertEquals("1/2", indicator.getText().toString());
        // Queued main-looper work runs before the picture is tapped, and the tap is expected to
        // finish the viewer.
        shadowOf(Looper.getMainLooper()).idle();
        viewer.findViewById(R.id.image).performClick();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void withoutAVillageTheHomeOffersBindingAndAPaidRewardLeadsBack() throws Exception {
        // A plain logIn is used here, and the assertion that follows expects the no-village view
        // for this user.
        AppTestSupport.logIn("13800002106");
        DynamicActivity home = Robolectric.buildActivity(DynamicActivity.class).setup().get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.dynamic_community_is_null).getVisibility());
        home.findViewById(R.id.dynamic_to_bound_community).performClick();
        assertEquals(SelectCityActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Once a village is chosen, the home shows its reward list.
        createMessage("新绑定小区的第一条表扬", 2, null, 0);
        ZJHApplication.getInstance().saveDefaultVillage(new DefaultVillage("示例花园", 101L));
        // pull_to_refresh is checked for null before list(home) is called, because the list only
        // exists once the home has switched to the reward list after the village was saved.
        waitFor(() -> home.findViewById(R.id.dynamic_community_is_null).getVisibility() == View.GONE
                && home.findViewById(R.id.pull_to_refresh) != null && row(list(home), "新绑定小区的第一条表扬") != null);

        RewardSuccessActivity success = Robolectric.buildActivity(RewardSuccessActivity.class).setup().get();
        textView(success.findViewById(android.R.id.content), "再发一条").performClick();
        Intent again = shadowOf(success).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), again.getComponent().getClassName());
        // The "again" intent must carry show_page_index 136. The default of 0 makes a missing
        // extra fail the check.
        assertEquals(136, again.getIntExtra("show_page_index", 0));
        textView(success.findViewById(android.R.id.content), "返回首页").performClick();
        // Comparing the whole flags value requires FLAG_ACTIVITY_CLEAR_TOP alone, with no other
        // flag set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, shadowOf(success).getNextStartedActivity().getFlags());
    }

    @Test
    public void listLikeAndCommentWithEmoji() throws Exception {
        resident("13800002101");
        // Type 2 with no recipients posts to everyone (to_range 1), with no flowers and no
        // pictures.
        Long id = createMessage("楼道灯修好了", 2, null, 0);

        DynamicActivity home = Robolectric.buildActivity(DynamicActivity.class).setup().get();
        ListView list = list(home);
        waitFor(() -> row(list, "楼道灯修好了") != null);
        row(list, "楼道灯修好了").findViewById(R.id.iv_dynamic_zan).performClick();
        // The like is confirmed on the server, is_like 1 and like_num 1, not only on the row.
        waitFor(() -> detail(id).is_like == 1);
        assertEquals(1L, (long) detail(id).like_num);

        row(list, "楼道灯修好了").findViewById(R.id.tv_send_comment).performClick();
        View bar = home.findViewById(R.id.layout_dynamic_comment_input_bar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        EditText input = bar.findViewById(R.id.et_dynamic_send_message);
        input.setText("谢谢");
        // The emoticon button shows the emoji pager inside the same input bar. Item 0 of its first
        // page's grid appends SmileUtils.ee_1 after the text already typed, giving "谢谢" followed
        // by that code.
        bar.findViewById(R.id.iv_emoticons_normal).performClick();
        androidx.viewpager.widget.ViewPager emoji = bar.findViewById(R.id.vPager);
        layout(emoji);
        android.widget.GridView grid = emoji.getChildAt(0).findViewById(R.id.gridview);
        grid.performItemClick(null, 0, 0);
        assertEquals("谢谢" + com.easemob.chatui.utils.SmileUtils.ee_1, input.getText().toString());
        bar.findViewById(R.id.btn_send).performClick();
        // The comment is stored with the emoji code intact. The row's comment container is then
        // polled until its text shows.
        waitFor(() -> detail(id).comments.size() == 1);
        assertEquals("谢谢" + com.easemob.chatui.utils.SmileUtils.ee_1, detail(id).comments.get(0).content);
        waitFor(() -> textIn(row(list, "楼道灯修好了").findViewById(R.id.comment_container), "谢谢"));
    }

    @Test
    public void aPostWithTenPicturesIsListed() throws Exception {
        resident("13800002107");
        // Only img_num 10 is sent, and no picture is uploaded. The list must still show the row
        // when the count is 10 but the post has no pictures.
        createMessage("十张照片的表扬", 2, null, 0, 10);
        DynamicActivity home = Robolectric.buildActivity(DynamicActivity.class).setup().get();
        ListView list = list(home);
        waitFor(() -> row(list, "十张照片的表扬") != null);
    }

    @Test
    public void flowersToChosenStaffArePerPersonAndNeedFlowersInTheWallet() throws Exception {
        resident(RICH);
        CreateRewardPunishActivity create = Robolectric.buildActivity(CreateRewardPunishActivity.class).setup().get();
        create.findViewById(R.id.rb_send_flower).performClick();
        Intent rewardIntent = shadowOf(create).getNextStartedActivityForResult().intent;
        RewardAndPunishActivity reward = Robolectric.buildActivity(RewardAndPunishActivity.class, rewardIntent).setup().get();
        // A count of 0 is refused.
        reward.findViewById(R.id.btn_reward_upload).performClick();
        // The count starts at 0, and an upload at 0 is refused with please_select_flower_number.
        assertEquals(reward.getString(R.string.please_select_flower_number), ShadowToast.getTextOfLatestToast());

        PersonAddView persons = reward.findViewById(R.id.reward_or_punish_person_add_view);
        layout(persons);
        persons.getChildAt(0).findViewById(R.id.ll_select_person_layout).performClick();
        Intent selectIntent = shadowOf(reward).getNextStartedActivityForResult().intent;
        PersonSelectActivity select = Robolectric.buildActivity(PersonSelectActivity.class, selectIntent).setup().get();
        ListView staff = select.findViewById(R.id.personselect_listvew);
        // The staff list loads from the server. At least two people are needed, because positions
        // 0 and 1 are both selected.
        waitFor(() -> staff.getAdapter() != null && staff.getAdapter().getCount() >= 2);
        staff.performItemClick(null, 0, 0);
        staff.performItemClick(null, 1, 1);
        select.findViewById(R.id.title_right1).performClick();
        shadowOf(reward).receiveResult(selectIntent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        // The picker's result is forwarded by hand, and the person view then holds both chosen
        // people.
        assertEquals(2, persons.getPersonData().size());
        // Opened again, the picker starts with those two; its state survives being parcelled.
        layout(persons);
        // With the two people shown as children 0 and 1, child 2 is the one clicked to reopen the
        // picker.
        persons.getChildAt(2).findViewById(R.id.ll_select_person_layout).performClick();
        Intent againIntent = shadowOf(reward).getNextStartedActivityForResult().intent;
        ActivityController<PersonSelectActivity> again = Robolectric.buildActivity(PersonSelectActivity.class, againIntent).setup();
        waitFor(() -> selected(again.get()) == 2);
        Bundle state = new Bundle();
        // The saved state is written to a real Parcel and read back, so anything in it that cannot
        // be parcelled fails here rather than on a device.
        again.saveInstanceState(state);
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        // The read starts from the current position, which is the end after writing, so it is
        // reset to 0 first.
        parcel.setDataPosition(0);
        // The test's class loader is given so that Parcelable classes inside the bundle can be
        // resolved when it is read.
        Bundle restored = parcel.readBundle(getClass().getClassLoader());
        PersonSelectActivity recreated = Robolectric.buildActivity(PersonSelectActivity.class, againIntent).setup(restored).get();
        waitFor(() -> selected(recreated) == 2);
        // The search finds a person by the pinyin of the name, or by a part of the name.
        EditText search = recreated.findViewById(R.id.person_select_search);
        ListView found = recreated.findViewById(R.id.personselect_listvew);
        // Both the pinyin "zhao" and the character "强" must narrow the list to exactly 赵强. The key
        // is passed as the assertion message, so a failure names the key that broke.
        for (String key : new String[]{"zhao", "强"}) {
            search.setText(key);
            assertEquals(key, 1, found.getAdapter().getCount());
            assertEquals(key, "赵强", ((DynamicPersonInfoBean) found.getAdapter().getItem(0)).getTruename());
        }

        for (int i = 0; i < 4; i++) {
            reward.findViewById(R.id.iv_flower_add).performClick();
        }
        // Four taps give 4 flowers per person, and the total shown is per-person times people: 4 ×
        // 2 = 8.
        assertEquals(String.format(reward.getString(R.string.total_flower_number), 8),
                ((TextView) reward.findViewById(R.id.tv_flower_or_hammer_number)).getText().toString());
        reward.findViewById(R.id.btn_reward_upload).performClick();
        // The result carries the per-person count, 4, not the total of 8.
        assertEquals(4, shadowOf(reward).getResultIntent().getIntExtra("per_person_number", 0));
        shadowOf(create).receiveResult(rewardIntent, shadowOf(reward).getResultCode(), shadowOf(reward).getResultIntent());
        assertEquals("2人，每人4朵", ((TextView) create.findViewById(R.id.tv_send_flower_number)).getText().toString());

        ((EditText) create.findViewById(R.id.et_input_content)).setText("感谢两位师傅");
        create.findViewById(R.id.title_right1).performClick();
        waitFor(create::isFinishing);
        DynamicItemBean sent = detail(((DynamicItemBean) shadowOf(create).getResultIntent().getParcelableExtra("message_bean")).id);
        // flower_num is stored as the string "4", the per-person count, with both chosen people
        // listed in to.
        assertEquals("4", sent.flower_num);
        assertEquals(2, sent.to.size());

        // A resident without flowers is sent to buy some.
        resident("13800002103");
        ActivityController<CreateRewardPunishActivity> poorScreen = Robolectric.buildActivity(CreateRewardPunishActivity.class).setup();
        CreateRewardPunishActivity poor = poorScreen.get();
        poor.findViewById(R.id.rb_send_flower).performClick();
        Intent poorReward = shadowOf(poor).getNextStartedActivityForResult().intent;
        // The reward screen is skipped here: the editor is handed a result asking for 1 flower per
        // person, which this resident cannot pay.
        shadowOf(poor).receiveResult(poorReward, Activity.RESULT_OK, new Intent().putExtra("per_person_number", 1));
        ((EditText) poor.findViewById(R.id.et_input_content)).setText("送朵花");
        poor.findViewById(R.id.title_right1).performClick();
        // The buy-flowers dialog is a DialogFragment under the tag "dialog", shown once the server
        // refuses the post. The test waits for it to be added.
        waitFor(() -> poor.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        BuyFlowerResultDialog gate = (BuyFlowerResultDialog) poor.getSupportFragmentManager().findFragmentByTag("dialog");
        gate.getDialog().findViewById(R.id.tv_dialog_confirm).performClick();
        Intent buy = shadowOf(poor).getNextStartedActivity();
        assertEquals(BuyFlowerActivity.class.getName(), buy.getComponent().getClassName());
        // The purchase screen is started with from_reward_page set. The default of false makes a
        // missing extra fail the check.
        assertTrue(buy.getBooleanExtra("from_reward_page", false));

        // Turned while the dialog shows, the screen comes back with the dialog and its text.
        String gateTitle = ((TextView) gate.getDialog().findViewById(R.id.tv_buy_flower_title)).getText().toString();
        // The post is sent again so the dialog is showing before the activity is recreated.
        poor.findViewById(R.id.title_right1).performClick();
        waitFor(() -> poor.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        // Recreating through the controller brings the dialog back under the same tag, and its
        // title must match the text read before.
        CreateRewardPunishActivity turned = poorScreen.recreate().get();
        BuyFlowerResultDialog shownAgain = (BuyFlowerResultDialog) turned.getSupportFragmentManager().findFragmentByTag("dialog");
        assertEquals(gateTitle, ((TextView) shownAgain.getDialog().findViewById(R.id.tv_buy_flower_title)).getText().toString());
    }

    @Test
    public void anAnonymousHammerForAllIsPostedAndItsRowHidesTheSender() throws Exception {
        String nickname = resident(RICH).getNickname();
        DynamicActivity home = Robolectric.buildActivity(DynamicActivity.class).setup().get();
        choose(home, R.id.ll_create_dialog_text);
        Intent createIntent = shadowOf(home).getNextStartedActivityForResult().intent;
        CreateRewardPunishActivity create = Robolectric.buildActivity(CreateRewardPunishActivity.class, createIntent).setup().get();
        create.findViewById(R.id.rb_give_hammer).performClick();
        Intent hammerIntent = shadowOf(create).getNextStartedActivityForResult().intent;
        // The hammer screen is started with sfl_type 1. The default of -1 makes a missing extra
        // fail the check.
        assertEquals(1, hammerIntent.getIntExtra("sfl_type", -1));
        RewardAndPunishActivity hammer = Robolectric.buildActivity(RewardAndPunishActivity.class, hammerIntent).setup().get();
        hammer.findViewById(R.id.btn_reward_upload).performClick();
        // As with flowers, a hammer count of 0 is refused. One tap on add sets the count to 1, and
        // anonymous is then switched on.
        assertEquals(hammer.getString(R.string.please_select_hammer_number), ShadowToast.getTextOfLatestToast());
        hammer.findViewById(R.id.iv_flower_add).performClick();
        hammer.findViewById(R.id.tv_anonymous_or_not).performClick();
        hammer.findViewById(R.id.btn_reward_upload).performClick();
        shadowOf(create).receiveResult(hammerIntent, shadowOf(hammer).getResultCode(), shadowOf(hammer).getResultIntent());
        // No person was chosen, so the editor shows the count as a hammer for everyone
        // (all_person_hammer with 1).
        assertEquals(String.format(create.getString(R.string.all_person_hammer), 1),
                ((TextView) create.findViewById(R.id.tv_give_hammer_number)).getText().toString());
        ((EditText) create.findViewById(R.id.et_input_content)).setText("楼上半夜还在装修");
        create.findViewById(R.id.title_right1).performClick();
        waitFor(create::isFinishing);
        DynamicItemBean sent = detail(((DynamicItemBean) shadowOf(create).getResultIntent().getParcelableExtra("message_bean")).id);
        assertEquals("1", sent.knife_num);
        // The server keeps knife_num "1" and anonymous 1 for the post.
        assertEquals(1, sent.anonymous);

        shadowOf(home).receiveResult(createIntent, Activity.RESULT_OK, shadowOf(create).getResultIntent());
        ListView list = list(home);
        waitFor(() -> row(list, "楼上半夜还在装修") != null);
        // In an anonymous row, the sender name is the nickname's first character followed by "**".
        // For example, any four-character nickname shows as its first character and two asterisks.
        assertEquals(nickname.substring(0, 1) + "**",
                ((TextView) row(list, "楼上半夜还在装修").findViewById(R.id.tv_sender_name)).getText().toString());
    }

    @Test
    public void commentEditorGivesFlowersPerPersonAndItsResultRefreshesTheRow() throws Exception {
        resident(RICH);
        // Type 0 to staff 701 and 702 with 1 flower each: to_range becomes 0 and to_ids is sent.
        Long id = createMessage("谢谢王管家和赵师傅", 0, "701,702", 1);
        DynamicActivity home = Robolectric.buildActivity(DynamicActivity.class).setup().get();
        ListView list = list(home);
        waitFor(() -> row(list, "谢谢王管家和赵师傅") != null);
        // The reloaded row, and its detail as the wallet and the web pages open it, say what each got.
        assertEquals("送了1朵鲜花", ((TextView) row(list, "谢谢王管家和赵师傅").findViewById(R.id.tv_sender_action)).getText().toString());
        // The detail screen is built from the server's bean under dynamic_bean and must show the
        // same action text as the row.
        DynamicDetailActivity shown = Robolectric.buildActivity(DynamicDetailActivity.class,
                new Intent().putExtra("dynamic_bean", detail(id))).setup().get();
        assertEquals("送了1朵鲜花", ((TextView) shown.findViewById(R.id.tv_sender_action)).getText().toString());
        row(list, "谢谢王管家和赵师傅").findViewById(R.id.tv_flower_or_hammer).performClick();
        Intent editorIntent = shadowOf(home).getNextStartedActivityForResult().intent;
        CreateCommentActivity editor = Robolectric.buildActivity(CreateCommentActivity.class, editorIntent).setup().get();
        // Both recipients of the post start checked: 1 flower each makes 2. Nobody is added here.
        assertEquals(View.GONE, editor.findViewById(R.id.reward_or_punish_person_add_view).getVisibility());
        TextView total = editor.findViewById(R.id.tv_flower_or_hammer_number);
        // Both recipients start checked, so 1 flower each makes 2. One tap on add raises it to 2
        // each, for 4 in total.
        assertEquals(String.format(editor.getString(R.string.total_flower_number), 2), total.getText().toString());
        editor.findViewById(R.id.iv_flower_add).performClick();
        assertEquals(String.format(editor.getString(R.string.total_flower_number), 4), total.getText().toString());
        editor.findViewById(R.id.btn_reward_upload).performClick();
        // With flowers chosen but no text, the editor refuses with say_some_what.
        assertEquals(editor.getString(R.string.say_some_what), ShadowToast.getTextOfLatestToast());
        ((EditText) editor.findViewById(R.id.et_create_comment_content)).setText("辛苦了");
        editor.findViewById(R.id.btn_reward_upload).performClick();
        waitFor(editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());

        // The editor's result reaches the fragment, which fetches the post again for its row.
        shadowOf(home).receiveResult(editorIntent, Activity.RESULT_OK, null);
        waitFor(() -> textIn(row(list, "谢谢王管家和赵师傅").findViewById(R.id.comment_container), "送了4朵鲜花给王敏,赵强"));
        // The comment stores the total of 4 flowers, the same figure its row text shows.
        assertEquals(4L, (long) detail(id).comments.get(0).flower_num);
        // Its giver line opens who got them.
        View giver = row(list, "谢谢王管家和赵师傅").findViewById(R.id.tv_comment_sender_name_or_action);
        giver.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The loop keeps the last child fragment of the home's first fragment, which after the
        // click is taken to be the detail. A fragment of any other type there would fail the cast.
        RewardPunishDetailFragment detail = null;
        for (androidx.fragment.app.Fragment fragment : home.getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().getFragments()) {
            detail = (RewardPunishDetailFragment) fragment;
        }
        assertNotNull(detail);
        // The detail names the giver and the count, and the person view must list both recipients.
        assertEquals("李四送了4朵鲜花给", ((TextView) detail.getView().findViewById(R.id.tv_reward_punish_person_action)).getText().toString());
        View persons = detail.getView().findViewById(R.id.pgv_reward_punish_person_detail);
        assertTrue(textIn(persons, "王敏") && textIn(persons, "赵强"));
    }

    @Test
    public void ownHistoryOpensTheDetailWhereLikesAndCommentsGoToTheServer() throws Exception {
        resident("13800002104");
        Long id = createMessage("我发起的表扬", 2, null, 0);
        DynamicActivity home = Robolectric.buildActivity(DynamicActivity.class).setup().get();
        home.findViewById(R.id.title_ib_right).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The first menu row, ll_refuse_card_service, is expected to start WalletNewActivity.
        menu.getContentView().findViewById(R.id.ll_refuse_card_service).performClick();
        assertEquals(WalletNewActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.title_ib_right).performClick();
        // The menu is opened again, because the popup is shown anew on each click, and its
        // ll_ignore_card_service row opens one's own history.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_ignore_card_service).performClick();
        PersonDynamicHistoryActivity history = (PersonDynamicHistoryActivity) next(home);
        ListView rows = ((PullToRefreshListView) history.findViewById(R.id.person_dynamic_history_listview)).getRefreshableView();
        waitFor(() -> childWith(rows, "我发起的表扬") != null);
        View row = childWith(rows, "我发起的表扬");
        // getPositionForView gives the row's adapter position including the pull-to-refresh
        // header, which is what performItemClick expects.
        rows.performItemClick(row, rows.getPositionForView(row), 0);
        Intent detailIntent = shadowOf(history).getNextStartedActivityForResult().intent;
        DynamicDetailActivity detail = Robolectric.buildActivity(DynamicDetailActivity.class, detailIntent).setup().get();
        assertEquals("我发起的表扬", ((TextView) detail.findViewById(R.id.tv_content)).getText().toString());

        detail.findViewById(R.id.iv_dynamic_zan).performClick();
        // The like made on the detail screen reaches the server, where like_num becomes 1.
        waitFor(() -> detail(id).like_num == 1);
        detail.findViewById(R.id.tv_send_comment).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.comment_input_view).getVisibility());
        ((EditText) detail.findViewById(R.id.et_dynamic_send_message)).setText("大家多多支持");
        detail.findViewById(R.id.btn_send).performClick();
        // The detail sets RESULT_OK once the comment is accepted, so its caller can refresh.
        waitFor(() -> shadowOf(detail).getResultCode() == Activity.RESULT_OK);
        // One second of main-looper time lets the delayed update of the bottom comment container
        // run before it is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(textIn(detail.findViewById(R.id.comment_container_bottom), "大家多多支持"));
        assertEquals("大家多多支持", detail(id).comments.get(0).content);

        // The own history's bell opens all reward messages.
        history.findViewById(R.id.title_ib_right).performClick();
        Intent messages = shadowOf(history).getNextStartedActivity();
        assertEquals(RewardNewMessageActivity.class.getName(), messages.getComponent().getClassName());
        assertFalse(messages.getBooleanExtra("message_type", true));
    }

    @Test
    public void aNewMessageShowsInTheHeaderAndOpensItsPost() throws Exception {
        resident("13800002105");
        Long id = createMessage("新消息对应的帖子", 2, null, 0);
        DynamicActivity home = Robolectric.buildActivity(DynamicActivity.class).setup().get();
        ListView list = list(home);
        waitFor(() -> row(list, "新消息对应的帖子") != null);

        // Kept as the chat helper keeps the server's push when someone gives flowers on one's post.
        DynamicMessageBean push = new Gson().fromJson("{\"message_id\":" + id + ",\"content\":\"赞一个\",\"sfl_ctype\":0,"
                + "\"flower_num\":3,\"to_range\":1,\"sender\":{\"nickname\":\"邻居小王\"}}", DynamicMessageBean.class);
        push.convert();
        DynamicMessageDao.getInstance().save(push);
        TextView header = home.findViewById(R.id.tv_simple_text);
        // Two seconds of main-looper time let the home notice the saved message, and the header
        // then reads "1条新消息".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> "1条新消息".contentEquals(header.getText()));
        View headerRow = header;
        // The test climbs from the header text to the list's direct child, the view the list
        // treats as the header row, and clicks that view.
        while (headerRow.getParent() != list) {
            headerRow = (View) headerRow.getParent();
        }
        headerRow.performClick();
        RewardNewMessageActivity messages = (RewardNewMessageActivity) next(home);
        ListView rows = messages.findViewById(R.id.lv_reward_new_message_list);
        layout(rows);
        View row = rows.getChildAt(0);
        assertEquals("邻居小王送了3朵鲜花", ((TextView) row.findViewById(R.id.tv_new_message_sender_name_or_action)).getText().toString());
        // The row's time must start with today's month and day, because the push was saved just
        // now.
        assertEquals(new java.text.SimpleDateFormat("MM-dd").format(new java.util.Date()),
                ((TextView) row.findViewById(R.id.tv_create_time)).getText().toString().substring(0, 5));
        rows.performItemClick(row, 0, 0);
        DynamicDetailActivity detail = (DynamicDetailActivity) next(messages);
        assertEquals("新消息对应的帖子", ((TextView) detail.findViewById(R.id.tv_content)).getText().toString());
        // Opened, it leaves the unread list.
        assertEquals(0, rows.getAdapter().getCount());
    }

    // ---------------------------------------------------------------- helpers

    /** The publish button's chooser, and one of its rows once its entrance has run. */
    static void choose(DynamicActivity home, int row) {
        // The floating button opens the chooser dialog. The cast fails if the latest dialog is
        // some other kind.
        home.findViewById(R.id.fa1b_main_fragment).performClick();
        ChooseTypeToCreateDialog chooser = (ChooseTypeToCreateDialog) ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        chooser.findViewById(row).performClick();
    }

    static int selected(PersonSelectActivity select) {
        // The count is read from the fragment tagged "staff", which holds the checked people both
        // before and after recreation.
        return ((PersonSelectFragment) select.getSupportFragmentManager().findFragmentByTag("staff")).getSelectedPersons().size();
    }

    static ListView list(DynamicActivity home) {
        // The reward list is the ListView inside the pull-to-refresh view. It throws if the home
        // has not yet added pull_to_refresh.
        return ((PullToRefreshListView) home.findViewById(R.id.pull_to_refresh)).getRefreshableView();
    }

    /** The row of the reward list whose text is the given one. */
    static View row(ListView list, String content) {
        // The child returned by childWith is accepted only when its own tv_content equals the
        // content exactly, so a row that merely shows the same text in a comment does not count.
        View row = childWith(list, content);
        TextView text = row == null ? null : row.findViewById(R.id.tv_content);
        return text != null && content.contentEquals(text.getText()) ? row : null;
    }

    public static String image(String name, int width, int height) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // Writes a black RGB PNG of the given size into the cache and returns its absolute path. A
        // second call with the same name overwrites the file.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.getAbsolutePath();
    }

    /** A message posted as CreateRewardPunishActivity posts it. */
    static Long createMessage(String content, int type, String toIds, int flowers) throws Exception {
        // Posts with no pictures (img_num 0).
        return createMessage(content, type, toIds, flowers, 0);
    }

    static Long createMessage(String content, int type, String toIds, int flowers, int imgNum) throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("content", content);
        params.put("sfl_type", type);
        // With no toIds the message goes to everyone (to_range 1). Otherwise to_range is 0 and
        // to_ids lists the recipients, for example "701,702".
        params.put("to_range", toIds == null ? 1 : 0);
        if (toIds != null) {
            params.put("to_ids", toIds);
        }
        // flower_num is sent only for a positive count, so 0 leaves it out of the request.
        if (flowers > 0) {
            params.put("flower_num", flowers);
        }
        params.put("img_num", imgNum);
        // Village 101 is the one withoutAVillageTheHomeOffersBindingAndAPaidRewardLeadsBack saves
        // as the default village.
        params.put("village_id", 101L);
        params.put("anonymous", 0);
        // The empty body makes this an anonymous subclass, so the type argument
        // CreateDynamicResponseBean is recorded in its generic superclass.
        Reply<CreateDynamicResponseBean> reply = new Reply<CreateDynamicResponseBean>() {
        };
        BusinessApi.getInstance().createCommunityMessage(params, reply);
        // get returns the server's reply to the create call, and its message_id is what the tests
        // use with detail.
        return reply.get().message_id;
    }

    static DynamicItemBean detail(Long id) throws Exception {
        Reply<DynamicItemBean> reply = new Reply<DynamicItemBean>() {
        };
        // Each call asks the server again, so polling detail inside waitFor sees every change the
        // screens make.
        BusinessApi.getInstance().getMessageDetail(id, reply);
        return reply.get();
    }
}
