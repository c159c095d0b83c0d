/*
 * Robolectric tests for the user screens, each building activities from intents and driving them
 * by clicks and text. A screen that another screen opens for a result is rebuilt with
 * started(from, requestCode), which also checks the request code. returnResult then passes the
 * finished screen's result code and intent back to the opener, in the way the system would deliver
 * them. PicturesProvider is registered under the MediaStore authority so that the picture chooser
 * finds exactly one image. The picture path it returns is held in a static field that must be set
 * before the chooser queries. Tests that need an account pass logIn a distinct mobile number and
 * wait on server replies with waitFor or waitForReplies.
 */
package com.lorvivia.zjh.ui.activity.user;

import static com.lorvivia.zjh.AppTestSupport.latestDialog;
import static com.lorvivia.zjh.AppTestSupport.logIn;
import static com.lorvivia.zjh.AppTestSupport.next;
import static com.lorvivia.zjh.AppTestSupport.post;
import static com.lorvivia.zjh.AppTestSupport.server;
import static com.lorvivia.zjh.AppTestSupport.waitFor;
import static com.lorvivia.zjh.AppTestSupport.waitForReplies;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.easemob.chat.EMChatManager;
import com.easemob.chatui.activity.ChatActivity;
import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.LoginJsonBean;
import com.lorvivia.zjh.bridge.CityVillageVo;
import com.lorvivia.zjh.db.bean.User;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.server.LocalServer;
import com.lorvivia.zjh.ui.activity.setting.ModifyInfoActivity;
import com.lorvivia.zjh.ui.activity.user.wallet.MyWalletActivity;
import com.lorvivia.zjh.ui.view.MapView;
import com.lorvivia.zjh.utils.AppUtils;
import com.lorvivia.zjh.utils.CryptoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

/**
 * The user screens against the local server: the user's own details (with the edit, tag and
 * picture screens they open), a neighbour's contact card and friend request, choosing a city and
 * its village, the map, and the older password reset.
 */
@RunWith(RobolectricTestRunner.class)
public class UserScreensTest {

    /**
     * Each edit screen is opened for its own request code: 1 for nickname, 8 for sex, 3 for tags
     * and 5 for the portrait. Their results update the detail screen, and its save then uploads
     * everything to the saved login info.
     */
    @Test
    public void userDetailsEditedThroughTheirScreensAreUploaded() throws Exception {
        LoginJsonBean me = logIn("13900000401");
        UserDetailActivity detail = Robolectric.buildActivity(UserDetailActivity.class).setup().get();
        MapView nickname = detail.findViewById(R.id.mv_nickname);
        // The nickname row starts from the nickname in the login bean. The cellphone row shows the
        // number that was logged in with.
        assertEquals(me.nickname, nickname.getValue());
        assertEquals("13900000401", ((MapView) detail.findViewById(R.id.mv_cellphone)).getValue());

        nickname.performClick();
        ModifyInfoActivity editName = (ModifyInfoActivity) started(detail, 1);
        assertEquals("设置昵称", ((TextView) editName.findViewById(R.id.title_center_text)).getText().toString());
        EditText nameInput = editName.findViewById(R.id.et_for_modify);
        assertEquals(me.nickname, nameInput.getText().toString());
        // iv_modify empties the field, so the save that follows is refused with the empty-content
        // toast and the screen stays open.
        editName.findViewById(R.id.iv_modify).performClick();
        editName.findViewById(R.id.title_right1).performClick();
        assertEquals("修改内容不能为空", ShadowToast.getTextOfLatestToast());
        nameInput.setText("小明");
        editName.findViewById(R.id.title_right1).performClick();
        // Only after the result is handed back does the detail row show the new name.
        returnResult(detail, editName, 1);
        assertEquals("小明", nickname.getValue());

        detail.findViewById(R.id.mv_sex).performClick();
        // Picking rl_man makes the detail row show 男. After the upload the login info stores the
        // same choice as "GG".
        ModifyInfoActivity editSex = (ModifyInfoActivity) started(detail, 8);
        editSex.findViewById(R.id.rl_man).performClick();
        editSex.findViewById(R.id.title_right1).performClick();
        returnResult(detail, editSex, 8);
        assertEquals("男", ((MapView) detail.findViewById(R.id.mv_sex)).getValue());

        detail.findViewById(R.id.mv_tags).performClick();
        TagActivity tags = (TagActivity) started(detail, 3);
        ViewGroup systemTags = tags.findViewById(R.id.flow_system_tags);
        ((CheckBox) systemTags.getChildAt(1)).setChecked(true);
        ((EditText) tags.findViewById(R.id.et_new_tag)).setText("爱猫");
        tags.findViewById(R.id.btn_add_tag).performClick();
        assertEquals(1, ((ViewGroup) tags.findViewById(R.id.flow_my_tags)).getChildCount());
        tags.findViewById(R.id.title_right1).performClick();
        // The result extra "resault" holds a JSON array with the checked system tag first and then
        // the added tag. The detail row shows the same tags joined by a space.
        assertEquals("[\"宠物达人\",\"爱猫\"]", shadowOf(tags).getResultIntent().getStringExtra("resault"));
        returnResult(detail, tags, 3);
        assertEquals("宠物达人 爱猫", ((MapView) detail.findViewById(R.id.mv_tags)).getValue());

        // A new portrait from the device's pictures.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "portrait.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Registering under MediaStore.AUTHORITY routes the gallery screen's media query to
        // PicturesProvider.
        Robolectric.setupContentProvider(PicturesProvider.class, MediaStore.AUTHORITY);
        PicturesProvider.picture = picture.getPath();
        // Camera permission is granted before the portrait row is clicked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        detail.findViewById(R.id.ll_head_image).performClick();
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        // Item 1 of the choice dialog opens ShowImageActivity for request code 5. Its grid has one
        // entry because the provider returns one row.
        shadowOf(choices).performItemClick(1);
        ShowImageActivity gallery = (ShowImageActivity) started(detail, 5);
        GridView grid = gallery.findViewById(R.id.grid_images);
        assertEquals(1, grid.getAdapter().getCount());
        shadowOf(grid).performItemClick(0);
        // Picking the picture writes it to TEMP_PORTRAIT_PATH before the gallery screen finishes.
        assertTrue(new File(UserDetailActivity.TEMP_PORTRAIT_PATH).exists());
        returnResult(detail, gallery, 5);
        // The main looper runs tasks posted with a delay of up to 600 ms after the portrait
        // result, before the save is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));

        // Saving finishes the screen only after the upload replies arrive. The stored photo path
        // containing "/files/" shows that the portrait was uploaded.
        detail.findViewById(R.id.title_right1).performClick();
        waitFor(detail::isFinishing);
        LoginJsonBean saved = ZJHApplication.getInstance().getLoginInfo();
        assertEquals("小明", saved.nickname);
        assertEquals("GG", saved.sex);
        assertEquals("[\"宠物达人\",\"爱猫\"]", saved.tags);
        assertTrue(saved.userPhoto.contains("/files/"));
    }

    /**
     * The camera is started from one instance of the detail screen. Its result is delivered to the
     * instance that recreate() builds, which never started the camera itself. That new instance
     * must still give the cropper the camera's output URI.
     */
    @Test
    public void aPhotoTakenWhileTheScreenWasRecreatedGoesToTheCropper() throws Exception {
        // The local server is started here although the returned handle is not used.
        server();
        // A mounted external storage state and camera permission are both set before item 0, the
        // camera, is chosen.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<UserDetailActivity> controller = Robolectric.buildActivity(UserDetailActivity.class).setup();
        controller.get().findViewById(R.id.ll_head_image).performClick();
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview)).performItemClick(0);
        Intent camera = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        // The system recreates the screen while the camera is in front.
        UserDetailActivity detail = controller.recreate().get();
        shadowOf(detail).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(detail).getNextStartedActivityForResult().intent;
        // The crop intent's data must equal the URI the camera was told to write to through
        // EXTRA_OUTPUT.
        assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.getData());
    }

    /**
     * The neighbour account is logged in first to set its sign. The test then logs in as a second
     * user who views the neighbour's card, asks to befriend them, and finally opens and deletes
     * the friendship from the friend version of the card.
     */
    @Test
    public void neighboursCardLoadsTheirDetailsAndSendsAFriendRequest() throws Exception {
        LoginJsonBean neighbour = logIn("13900000402");
        Map<String, Object> sign = new HashMap<>();
        sign.put("sign", "爱好和平");
        BusinessApi.getInstance().updateUserInfo(sign, new HashMap<>(), new ResponseCallback<String>() {
            @Override
            public void onSuccess(String s) {
            }

            @Override
            public void onError(Request request, ResponseException e) {
            }
        });
        waitForReplies();
        LoginJsonBean me = logIn("13900000403");
        User user = new User();
        user.userID = neighbour.getUserID();
        user.account = neighbour.getAccount();
        // The sign passed in is empty, so 爱好和平 can reach the card only through the details loaded
        // from the server.
        user.sign = "";
        Intent intent = new Intent().putExtra("extra_user_info", user).putExtra("extra_is_friend", false);
        ContactInfoActivity card = Robolectric.buildActivity(ContactInfoActivity.class, intent).setup().get();
        assertEquals(neighbour.getAccount(), ((TextView) card.findViewById(R.id.tv_head_image)).getText().toString());
        // Without extra_is_friend, send message is hidden and the other button offers add friend.
        // That button is btn_delete_friend, whose id stays the same in both states.
        assertEquals(View.GONE, card.findViewById(R.id.btn_send_message).getVisibility());
        TextView add = card.findViewById(R.id.btn_delete_friend);
        assertEquals(card.getString(R.string.add_friend), add.getText().toString());
        waitForReplies();
        assertEquals("爱好和平", ((TextView) card.findViewById(R.id.tv_sign)).getText().toString());
        // Friend requests go through the chat server, which the app logs in to with the user's login.
        card.loginEasemob(me);
        // Login to the chat server is asynchronous. The test waits until its current user is the
        // encoded form of the user ID.
        waitFor(() -> AppUtils.encodeUserId(me.getUserID()).equals(EMChatManager.getInstance().getCurrentUser()));

        add.performClick();
        AddContactReasonActivity reason = (AddContactReasonActivity) next(card);
        // The reason screen receives the neighbour's ID as a long extra.
        assertEquals((long) neighbour.getUserID(), reason.getIntent().getLongExtra("extra_user_id", 0));
        ((EditText) reason.findViewById(R.id.clear_edit_text)).setText("我是楼上的邻居");
        // Sending finishes the reason screen only after the request succeeds, and then shows the
        // send_successful toast.
        reason.findViewById(R.id.title_right1).performClick();
        waitFor(reason::isFinishing);
        assertEquals(reason.getString(R.string.send_successful), ShadowToast.getTextOfLatestToast());

        // One's own card has neither button; asking to befriend oneself is refused before anything is sent.
        User myself = new User();
        myself.userID = me.getUserID();
        ContactInfoActivity own = Robolectric.buildActivity(ContactInfoActivity.class,
                new Intent().putExtra("extra_user_info", myself)).setup().get();
        assertEquals(View.GONE, own.findViewById(R.id.btn_delete_friend).getVisibility());
        assertEquals(View.GONE, own.findViewById(R.id.btn_send_message).getVisibility());
        // A reason screen given the user's own ID refuses to send and shows the not_add_myself
        // toast.
        AddContactReasonActivity self = Robolectric.buildActivity(AddContactReasonActivity.class,
                new Intent().putExtra("extra_user_id", (long) me.getUserID())).setup().get();
        self.findViewById(R.id.title_right1).performClick();
        assertEquals(self.getString(R.string.not_add_myself), ShadowToast.getTextOfLatestToast());

        // With extra_is_friend true, send message starts ChatActivity with the neighbour's encoded
        // ID and chatType 1. Deleting the friend finishes the card after the confirmation dialog.
        Intent friendIntent = new Intent().putExtra("extra_user_info", user).putExtra("extra_is_friend", true);
        ContactInfoActivity friend = Robolectric.buildActivity(ContactInfoActivity.class, friendIntent).setup().get();
        friend.findViewById(R.id.btn_send_message).performClick();
        Intent chat = shadowOf(friend).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(AppUtils.encodeUserId(neighbour.getUserID()), chat.getStringExtra("userId"));
        assertEquals(1, chat.getIntExtra("chatType", 0));
        friend.findViewById(R.id.btn_delete_friend).performClick();
        latestDialog().findViewById(R.id.sdl__positive_button).performClick();
        waitFor(friend::isFinishing);
    }

    /**
     * The city list for binding a property feeds one chosen village back. SelectVillageActivity
     * returns it to SelectCityActivity, which finishes with a "result" bundle holding a
     * CityVillageVo under "city_village".
     */
    @Test
    public void cityFilteredAndVillagePickedGoBackToTheBindScreen() throws Exception {
        server();
        Intent intent = new Intent().putExtra("from_bind_property", true);
        SelectCityActivity cities = Robolectric.buildActivity(SelectCityActivity.class, intent).setup().get();
        RecyclerView list = cities.findViewById(R.id.property_listView);
        // The list has two rows. Row 0 is the located-city row and row 1 is the only city, 北京市.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("北京市", ((TextView) list.getChildAt(1).findViewById(R.id.simple_textview)).getText().toString());
        // No location arrives here, so the located city can't be matched.
        list.getChildAt(0).findViewById(R.id.property_city_name).performClick();
        assertEquals("没有找到您的城市", ShadowToast.getTextOfLatestToast());

        EditText search = cities.findViewById(R.id.edit_search);
        RecyclerView found = cities.findViewById(R.id.search_listView);
        // The search list holds the cities whose name matches the text: 上 matches none and 北
        // matches one. Clearing the text shows the full list again.
        search.setText("上");
        assertEquals(0, found.getAdapter().getItemCount());
        search.setText("北");
        assertEquals(1, found.getAdapter().getItemCount());
        search.setText("");
        assertEquals(View.VISIBLE, list.getVisibility());

        list.getChildAt(1).performClick();
        // The village screen is started for a result and carries the from_bind_property flag on.
        Intent villageIntent = shadowOf(cities).getNextStartedActivityForResult().intent;
        assertTrue(villageIntent.getBooleanExtra("from_bind_property", false));
        SelectVillageActivity villages = Robolectric.buildActivity(SelectVillageActivity.class, villageIntent).setup().get();
        ListView villageList = villages.findViewById(R.id.village_list);
        waitFor(() -> villageList.getAdapter().getCount() == 1);
        assertEquals("北京市", ((TextView) villages.findViewById(R.id.tv_city_name)).getText().toString());
        // Picking the one village finishes the village screen with its result. That result is then
        // delivered to the city screen, which finishes in turn.
        shadowOf(villageList).performItemClick(0);
        assertTrue(villages.isFinishing());
        shadowOf(cities).receiveResult(villageIntent, Activity.RESULT_OK, shadowOf(villages).getResultIntent());

        assertTrue(cities.isFinishing());
        CityVillageVo chosen = (CityVillageVo) shadowOf(cities).getResultIntent().getBundleExtra("result")
                .getSerializable("city_village");
        assertEquals("示例花园", chosen.getVillageName());
        // The chosen village is 示例花园 in city 1101.
        assertEquals(1101L, (long) chosen.getCityID());
    }

    /**
     * MapActivity picks its fragment from the intent. Coordinates and an address show
     * ShowMapFragment with no right-hand button. view_mode 1 shows NearbyPoiFragment as a picker.
     */
    @Test
    public void mapShowsAGivenPlaceAndThePickerNeedsAPlaceFound() throws Exception {
        Intent show = new Intent().putExtra("extra_latitude", 39.9).putExtra("extra_longitude", 116.4)
                .putExtra("extra_address", "示例花园");
        MapActivity shown = Robolectric.buildActivity(MapActivity.class, show).setup().get();
        assertEquals(shown.getString(R.string.location), ((TextView) shown.findViewById(R.id.title_center_text)).getText().toString());
        assertEquals(View.GONE, shown.findViewById(R.id.title_right1).getVisibility());
        assertTrue(shown.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ShowMapFragment);

        MapActivity picker = Robolectric.buildActivity(MapActivity.class, new Intent().putExtra("view_mode", 1)).setup().get();
        assertTrue(picker.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof NearbyPoiFragment);
        // Places come from the map's place search, which finds none here: nothing to send back.
        picker.findViewById(R.id.title_right1).performClick();
        // Idling the main looper lets any posted work run, and the picker still must not finish.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(picker.isFinishing());
    }

    @Test
    public void theOlderMyPageOpensItsEntries() throws Exception {
        logIn("13900000405");
        // NewMyFragment is hosted in a plain FragmentActivity. commitNow attaches it at once, so
        // getView() is ready to click.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NewMyFragment my = new NewMyFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, my).commitNow();
        my.getView().findViewById(R.id.ll_my_balance).performClick();
        assertEquals(MyWalletActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The mobile first gets a login through a code posted directly to the server. The reset screen
     * then sends a fresh code, takes a new password and is verified by an account login.
     */
    @Test
    public void olderPasswordResetTakesTheCodeSentToTheMobile() throws Exception {
        LocalServer server = server();
        String mobile = "13900000404";
        post(server.url() + "/message/sms-code/send", "mobile", mobile);
        post(server.url() + "/auth/login/sms-code", "mobile", mobile, "smsCode", server.sentCode(mobile));
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        ((EditText) forget.findViewById(R.id.forget_et_value)).setText(mobile);
        forget.findViewById(R.id.get_identifying_code).performClick();
        // The test waits until the server records the code that the reset screen asked for.
        waitFor(() -> server.sentCode(mobile) != null);
        ((EditText) forget.findViewById(R.id.et_input_identifying_code)).setText(server.sentCode(mobile));
        EditText password = forget.findViewById(R.id.new_password_value);
        // The space is dropped, leaving "abc", which is too short. Saving then gives the
        // password_more_than_four toast.
        password.setText("ab c");
        assertEquals("abc", password.getText().toString());
        forget.findViewById(R.id.confirm_done).performClick();
        assertEquals(forget.getString(R.string.password_more_than_four), ShadowToast.getTextOfLatestToast());
        // "abc123" is accepted. The screen finishes once the server replies, and the new password
        // must then log in.
        password.setText("abc123");
        forget.findViewById(R.id.confirm_done).performClick();
        waitFor(forget::isFinishing);
        assertTrue(post(server.url() + "/auth/login/account", "account", mobile,
                "password", CryptoUtils.encrypt("abc123")).contains("\"token\""));
    }

    /** The screen the given one opened for this request code, created and resumed. */
    private static Activity started(Activity from, int requestCode) throws Exception {
        // The opener must have recorded a started-for-result intent, and its request code must
        // match the one expected.
        org.robolectric.shadows.ShadowActivity.IntentForResult forResult = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(requestCode, forResult.requestCode);
        // asSubclass throws if the recorded component is not an Activity. setup() then runs the
        // screen through create, start and resume with that same intent.
        Class<? extends Activity> type = Class.forName(forResult.intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, forResult.intent).setup().get();
    }

    /** Hands the finished screen's result back to the one that opened it. */
    private static void returnResult(Activity to, Activity finished, int requestCode) {
        // The finished screen must already be finishing. receiveResult finds the request code from
        // the intent the opener started, so the finished screen's own intent is the one passed.
        assertTrue(finished.isFinishing());
        shadowOf(to).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** The device's picture store (MediaStore) holding one picture. */
    public static class PicturesProvider extends ContentProvider {
        /**
         * This path is static and shared. Each query returns it whatever URI or selection is asked
         * for, so it must be set before the chooser runs.
         */
        static String picture;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The columns are those the caller projects. The row has one value, and MatrixCursor
            // rejects a row whose length differs, so only a one-column projection works.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{picture});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports as a PNG image. Insert, delete and update change nothing.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
