/*
 * Drives the app's door-opening flows end to end under Robolectric: each test seeds a resident
 * through the shared AreaJobs helpers, clicks through real activities and dialogs, and waits for
 * toasts, database rows and list contents to settle. The @Before method sets up state every test
 * relies on: an enabled bluetooth adapter, mounted external storage rooted where the app's capture
 * directory already points, and an accelerometer. Effects of the local test server from
 * AppTestSupport are checked only through the UI and the DAOs. The private helpers play the user's
 * and the camera app's part: they shake the phone, answer the camera intent with a written JPEG,
 * rebuild the expected QR bitmap and compare bitmaps pixel by pixel.
 */
package com.lorvivia.zjh.ui.activity.opendoors;

import static com.lorvivia.zjh.AreaJobs.browser;
import static com.lorvivia.zjh.AreaJobs.open;
import static com.lorvivia.zjh.AreaJobs.pickInDialog;
import static com.lorvivia.zjh.AreaJobs.resident;
import static com.lorvivia.zjh.AreaJobs.returnResult;
import static com.lorvivia.zjh.AreaJobs.started;
import static com.lorvivia.zjh.AreaJobs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvivia.zjh.AppTestSupport;
import com.lorvivia.zjh.AreaJobs;
import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.api.DoorKeyManager;
import com.lorvivia.zjh.db.dao.BluetoothKeyDao;
import com.lorvivia.zjh.db.dao.OpenDoorRecordDao;
import com.lorvivia.zjh.qrcode.QrCodeUtils;
import com.lorvivia.zjh.server.LocalServer;
import com.lorvivia.zjh.ui.activity.MainActivity;
import com.lorvivia.zjh.ui.activity.property.park.SubscribeSuccessActivity;
import com.lorvivia.zjh.ui.activity.webview.WebBrowserActivity;
import com.lorvivia.zjh.ui.view.dialog.TianDingScanQrCodeDialog;
import com.lorvivia.zjh.utils.AppConstants;
import com.lorvivia.zjh.utils.AppUtils;
import com.lorvivia.zjh.utils.DeepLinkRouter;
import com.yanzhenjie.permission.PermissionActivity;
import com.zjh.blwy.opendoorqcode.XXTEACAI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.List;

/**
 * Opening doors as a resident does it: a shake, the launcher shortcut and its QR code, the key
 * list (bluetooth, remote, QR), an access-control project's device keys, the door cloud when no
 * key is kept, the cloud visitor pass, and face collection up to the camera.
 */
@RunWith(RobolectricTestRunner.class)
public class DoorJobsTest {

    /**
     * The location and bluetooth permissions the door flows ask for. Tests grant them on the
     * shadow application, and the shake test also passes them to onRequestPermissionsResult, whose
     * results array holds one GRANTED value per entry, three in all.
     */
    private static final String[] DOOR_PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT};

    /** The phone: bluetooth on, an accelerometer. */
    @Before
    public void phone() {
        // Makes the default adapter report bluetooth as on for the bluetooth opening paths.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // External storage must read as mounted so the app finds storage available where the
        // camera photo is written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The same storage as when the app's file paths were fixed (at its first start, here an
        // earlier test's), where the camera writes.
        String capture = AppConstants.FilePaths.captureDir;
        // Keeps the storage root as everything before "/Android/data/" in the capture path, so a
        // capture dir of /s/Android/data/p/cache gives root /s. If the path had no such segment,
        // indexOf would return -1 and substring would throw StringIndexOutOfBoundsException.
        ShadowEnvironment.setExternalStorageDirectory(new File(capture.substring(0, capture.indexOf("/Android/data/"))).toPath());
        SensorManager sensors = (SensorManager) ZJHApplication.getInstance().getSystemService(Activity.SENSOR_SERVICE);
        // Registers the sensor so that getDefaultSensor(TYPE_ACCELEROMETER), used by shake(),
        // finds one to tag its events with.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    }

    @Test
    public void aShakeAsksThePermissionsThenOpensWithAVillageKeyAndKeepsAndUploadsTheRecord() throws Exception {
        // The false flag makes a project that is not access-control; the tests that pass true
        // assert the opposite through OpenDoorManager.
        resident("13660000301", false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The shake comes only after the three seeded keys are stored for this user.
        waitFor(() -> BluetoothKeyDao.getInstance().queryForCurrentUser().size() == 3);

        shake(main);
        // started returns the intent the shake launched; with no permissions granted yet, it has
        // to be the permission screen.
        Intent asked = started(main);
        assertEquals(PermissionActivity.class.getName(), asked.getComponent().getClassName());
        assertNotNull(main.getPackageManager().resolveActivity(asked, 0)); // declared in the manifest
        // The permission screen is built from the very intent the app sent.
        PermissionActivity permission = Robolectric.buildActivity(PermissionActivity.class, asked).setup().get();
        // Granting on the shadow application first means any permission check after the callback
        // also sees them granted; the callback alone would not change that state.
        shadowOf((Application) ZJHApplication.getInstance()).grantPermissions(DOOR_PERMISSIONS);
        permission.onRequestPermissionsResult(1, DOOR_PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        LocalServer server = AppTestSupport.server();
        synchronized (server) { // the server answers the record's upload only after the lock
            // The record is read while the lock is held, so the upload cannot delete it before it
            // is checked.
            waitFor(() -> "开门成功".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("东门", OpenDoorRecordDao.getInstance().getAll().get(0).getLock_name());
        }
        // Once the lock is released the server answers, and the kept record is removed after the
        // upload.
        waitFor(() -> OpenDoorRecordDao.getInstance().getAll().isEmpty()); // uploaded
    }

    @Test
    public void theShortcutShowsTheKeysQrCodeWhoseKeyListOpensByBluetoothRemotelyAndInOneTap() throws Exception {
        // The user id is kept because the expected QR code is rebuilt from it later.
        long userId = resident("13660000302", false).getUserID();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> BluetoothKeyDao.getInstance().queryForCurrentUser().size() == 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // the shortcut is added 500 ms after a version change
        List<ShortcutInfo> pinned = main.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        // Exactly one shortcut is pinned, and its intent names it through the shortcut-name extra.
        assertEquals(1, pinned.size());
        assertEquals("lingling", pinned.get(0).getIntent().getStringExtra(Intent.EXTRA_SHORTCUT_NAME));

        // A second MainActivity started from the shortcut's intent opens the QR dialog straight
        // away.
        MainActivity fromShortcut = Robolectric.buildActivity(MainActivity.class, pinned.get(0).getIntent()).setup().get();
        TianDingScanQrCodeDialog dialog = (TianDingScanQrCodeDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_btn_keylist).performClick();
        OpenDoorsActivity doors = open(fromShortcut, OpenDoorsActivity.class);
        ListView keys = doors.findViewById(R.id.view_simple_list);
        // Both counts are awaited because the adapter fills before the rows are laid out, and
        // getChildAt needs the laid-out rows.
        waitFor(() -> keys.getAdapter().getCount() == 3 && keys.getChildCount() == 3);
        // Rows come in seed order, bluetooth, QR, remote, and each one shows its method's label on
        // the same button id.
        assertEquals("东门", text(keys.getChildAt(0), R.id.tv_doors));
        assertEquals("蓝牙开门", text(keys.getChildAt(0), R.id.tv_open_door_bluetooth));
        assertEquals("二维码开门", text(keys.getChildAt(1), R.id.tv_open_door_bluetooth));
        assertEquals("远程开门", text(keys.getChildAt(2), R.id.tv_open_door_bluetooth));

        keys.getChildAt(0).findViewById(R.id.tv_open_door_bluetooth).performClick();
        waitFor(() -> "开门成功".equals(ShadowToast.getTextOfLatestToast()));
        // The reset keeps the remote open from being matched against the bluetooth open's toast.
        ShadowToast.reset();
        keys.getChildAt(2).findViewById(R.id.tv_open_door_bluetooth).performClick();
        waitFor(() -> "开门成功".equals(ShadowToast.getTextOfLatestToast()));

        // Drawing the expected code just before and just after the click brackets the second the
        // shown code was drawn in, provided the click does not span more than one second change.
        Bitmap before = expectedQrCode(doors, userId); // the code carries the second it is drawn in
        keys.getChildAt(1).findViewById(R.id.tv_open_door_bluetooth).performClick();
        Bitmap after = expectedQrCode(doors, userId);
        TianDingScanQrCodeDialog fromList = (TianDingScanQrCodeDialog) ShadowDialog.getLatestDialog();
        Bitmap shown = ((BitmapDrawable) ((ImageView) fromList.findViewById(R.id.qr_code_img)).getDrawable()).getBitmap();
        assertTrue(samePixels(shown, before) || samePixels(shown, after)); // block QR0201, building 0xB, door 0xD
        // The one-tap button appears in the QR dialog opened from the key list as well.
        assertEquals(View.VISIBLE, fromList.findViewById(R.id.tv_btn_bluedoor).getVisibility()); // QR and bluetooth doors
        // Granted up front so the one-tap open does not stop on a permission screen.
        shadowOf((Application) ZJHApplication.getInstance()).grantPermissions(DOOR_PERMISSIONS);
        // The earlier success toast is cleared so the wait below can only match the one-tap open.
        ShadowToast.reset();
        fromList.findViewById(R.id.tv_btn_bluedoor).performClick(); // 一键开闸
        waitFor(() -> "开门成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anAccessControlProjectListsTheDeviceKeysItsSupplierGivesAndOpensThem() throws Exception {
        resident("13660000303", true);
        // The true flag gives an access-control project, which leads to the supplier's device keys
        // instead of kept keys.
        assertTrue(OpenDoorManager.getInstance().isAccessControlProject());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.openDoorsOrWarn();
        OpenDoorsActivity doors = open(main, OpenDoorsActivity.class);
        ListView keys = doors.findViewById(R.id.view_simple_list);
        // The wait needs both the single row and the loading dialog gone, so the click below
        // reaches a ready list.
        waitFor(() -> keys.getChildCount() == 1 && !doors.isShowDialog());
        assertEquals("东门", text(keys.getChildAt(0), R.id.tv_doors));
        assertEquals("有效期：2030-01-01", text(keys.getChildAt(0), R.id.tv_expiry_date));
        // Device keys from the supplier do not show the remote button.
        assertEquals(View.GONE, keys.getChildAt(0).findViewById(R.id.tv_open_door_remote).getVisibility());
        keys.getChildAt(0).findViewById(R.id.tv_open_door_bluetooth).performClick();
        waitFor(() -> "开门成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void withoutKeptKeysTheDoorCloudsDevicesOpenAndItsVisitorPassIsShown() throws Exception {
        resident("13660000304", false);
        AppTestSupport.waitForReplies(); // the keys the estate's choice fetched, before they are dropped
        // With no keys kept, the deep link below has to fall back to the door cloud's devices.
        DoorKeyManager.getInstance().clearBluetoothKeys();
        shadowOf((Application) ZJHApplication.getInstance()).grantPermissions(DOOR_PERMISSIONS);
        WebBrowserActivity page = browser();
        // Routing the open-door link from a web page is the same path a page link takes.
        DeepLinkRouter.getInstance().route(page, "zanjiahao://opendoor");
        waitFor(() -> "开门成功".equals(ShadowToast.getTextOfLatestToast()));

        // The visitor link opens the cloud visitor pass screen.
        DeepLinkRouter.getInstance().route(page, "zanjiahao://visitor/new/1");
        SubscribeSuccessActivity pass = open(page, SubscribeSuccessActivity.class);
        assertEquals("示例花园", ((TextView) pass.findViewById(R.id.subscribe_owner_address)).getText().toString());
        ImageView code = pass.findViewById(R.id.subscribe_invite_code);
        // The code is drawn after a reply, so the ImageView holds no BitmapDrawable at first.
        waitFor(() -> code.getDrawable() instanceof BitmapDrawable);
        assertEquals(290, ((BitmapDrawable) code.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void aFamilyFaceTakenWithTheCameraIsUploadedForTheRoomAndListed() throws Exception {
        resident("13660000305", false);
        shadowOf((Application) ZJHApplication.getInstance()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WebBrowserActivity page = browser();
        DeepLinkRouter.getInstance().route(page, "zanjiahao://oefacediff/1");
        DMVFaceCollectActivity faces = open(page, DMVFaceCollectActivity.class);
        faces.findViewById(R.id.btn_take_picture).performClick();
        AddDMVFaceActivity add = open(faces, AddDMVFaceActivity.class);

        add.findViewById(R.id.add_face_save).performClick();
        // Saving first checks the identity type and refuses with a toast.
        assertEquals("需要选择身份类型", ShadowToast.getTextOfLatestToast());
        AppTestSupport.waitForReplies(); // the rooms to pick from
        add.findViewById(R.id.rl_add_face_room).performClick();
        // Picking the first room also checks the owner button, so the next save fails only for the
        // missing photo.
        pickInDialog(0);
        assertEquals("1号楼101", ((TextView) add.findViewById(R.id.add_face_room)).getText().toString());
        assertTrue(((RadioButton) add.findViewById(R.id.add_face_owner)).isChecked());
        add.findViewById(R.id.add_face_save).performClick();
        assertEquals("需要添加人脸照片", ShadowToast.getTextOfLatestToast());

        add.findViewById(R.id.image_face).performClick();
        // The first dialog choice takes a photo with the camera.
        pickInDialog(0); // 拍照
        takePhoto(add);
        add.findViewById(R.id.add_face_save).performClick();
        waitFor(add::isFinishing);
        assertEquals("人脸数据上传成功", ShadowToast.getTextOfLatestToast());
        // Sends the add screen's result back to the face list, which then shows the uploaded face.
        returnResult(faces, add);
        RecyclerView list = faces.findViewById(R.id.list_face);
        // As with the key list, the item count and the laid-out row are both awaited before the
        // row is used.
        waitFor(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.image_delete).performClick();
        waitFor(() -> "人脸数据删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // The delete takes the item out of the adapter as well as giving the toast.
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void aVisitorsFaceForTheOwnersRoomIsUploadedUntilItsDateListedAndDeleted() throws Exception {
        resident("13660000307", false);
        shadowOf((Application) ZJHApplication.getInstance()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WebBrowserActivity page = browser();
        DeepLinkRouter.getInstance().route(page, "zanjiahao://oefacediff/2");
        DMVFaceCollectActivity faces = open(page, DMVFaceCollectActivity.class);
        faces.findViewById(R.id.btn_take_picture).performClick();
        AddDMVFaceActivity add = open(faces, AddDMVFaceActivity.class);
        AppTestSupport.waitForReplies(); // the rooms to pick from
        add.findViewById(R.id.rl_add_face_room).performClick();
        pickInDialog(0);
        assertEquals(View.VISIBLE, add.findViewById(R.id.add_face_visitor).getVisibility()); // the full mode's visitors
        ((RadioButton) add.findViewById(R.id.add_face_visitor)).performClick();
        add.findViewById(R.id.image_face).performClick();
        pickInDialog(0); // 拍照
        takePhoto(add);
        add.findViewById(R.id.add_face_save).performClick();
        // Even with a photo, a visitor without a name is refused.
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.add_face_name)).setText("访客小王");
        ((EditText) add.findViewById(R.id.add_face_cellphone)).setText("13660000399");
        // Lets the work queued by the text changes run before the next save reads the fields.
        AreaJobs.idle();
        add.findViewById(R.id.add_face_save).performClick();
        assertEquals("需要选择性别", ShadowToast.getTextOfLatestToast());
        ((RadioButton) add.findViewById(R.id.add_face_female)).performClick();
        add.findViewById(R.id.rl_add_face_start_time).performClick();
        // Months are zero-based as in DatePicker, so 0 is January, and the field shows the date
        // without zero padding.
        AreaJobs.pickDate(2030, 0, 2);
        assertEquals("2030-1-2", ((TextView) add.findViewById(R.id.add_face_start_time)).getText().toString());
        add.findViewById(R.id.add_face_save).performClick();
        waitFor(add::isFinishing);
        assertEquals("人脸数据上传成功", ShadowToast.getTextOfLatestToast());

        returnResult(faces, add);
        RecyclerView list = faces.findViewById(R.id.list_face);
        waitFor(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.image_delete).performClick();
        waitFor(() -> "人脸数据删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void anAccessControlProjectsFaceIsUploadedAsARoomsPlanFile() throws Exception {
        resident("13660000306", true);
        shadowOf((Application) ZJHApplication.getInstance()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        WebBrowserActivity page = browser();
        DeepLinkRouter.getInstance().route(page, "zanjiahao://oefacediff/1");
        DMVFaceCollectActivity faces = open(page, DMVFaceCollectActivity.class);
        faces.findViewById(R.id.btn_take_picture).performClick();
        // In an access-control project the camera button opens the other add screen.
        AddJavaDMVFaceActivity add = open(faces, AddJavaDMVFaceActivity.class);
        add.findViewById(R.id.add_face_save).performClick();
        // This screen checks the room first.
        assertEquals("需要选择房间", ShadowToast.getTextOfLatestToast());
        AppTestSupport.waitForReplies(); // the rooms to pick from
        add.findViewById(R.id.rl_add_face_room).performClick();
        pickInDialog(0);
        // A photo that can't be saved (a folder stands where it goes) is not taken; the next one is.
        File blocked = new File(AppConstants.FilePaths.captureDir, "temp_face.jpg");
        // Clears any file an earlier run left there so mkdirs can put a folder in its place;
        // mkdirs returns false when the path already exists.
        blocked.delete();
        assertTrue(blocked.mkdirs());
        add.findViewById(R.id.image_face).performClick();
        pickInDialog(0);
        takePhoto(add);
        // delete only succeeds on an empty folder, so this also shows nothing was written into it.
        assertTrue(blocked.delete());
        add.findViewById(R.id.image_face).performClick();
        pickInDialog(0);
        takePhoto(add);
        add.findViewById(R.id.add_face_save).performClick();
        waitFor(add::isFinishing);
        returnResult(faces, add);
        RecyclerView list = faces.findViewById(R.id.list_face);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
    }

    /** The QR code of the seed's QR key (QR0201#0xB#0xD#1) for the user, drawn now. */
    private static Bitmap expectedQrCode(Activity activity, long userId) throws Exception {
        // These fields must match what the app encodes for the seed's QR key exactly, or the
        // pixels differ.
        XXTEACAI.Builder expected = new XXTEACAI.Builder();
        expected.setUserId(userId + "");
        expected.setBuildingCode(0xB);
        expected.setDoorCode(0xD);
        expected.setTimeLimitType(XXTEACAI.TimeLimitType.YES);
        expected.setBlockCodes(new String[]{"QR0201"});
        expected.setRefreshTime(60);
        expected.setInOutLimit((byte) 0);
        expected.setTimeRange(1800, 2400);
        // The bitmap is sized from 290 dp, as the dialog's QR image is.
        return QrCodeUtils.createQrCode(expected.build().encode(), AppUtils.dpToPx(activity, 290));
    }

    private static boolean samePixels(Bitmap a, Bitmap b) {
        // Arrays of different lengths never compare equal, so bitmaps of different sizes give
        // false.
        int[] pixelsA = new int[a.getWidth() * a.getHeight()];
        int[] pixelsB = new int[b.getWidth() * b.getHeight()];
        // getPixels with a stride of the width reads rows one after another, so a 2x2 bitmap fills
        // indices 0..3 row by row.
        a.getPixels(pixelsA, 0, a.getWidth(), 0, 0, a.getWidth(), a.getHeight());
        b.getPixels(pixelsB, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return java.util.Arrays.equals(pixelsA, pixelsB);
    }

    /** What the camera app does: writes the photo where it was asked to and answers OK. */
    private static void takePhoto(Activity screen) throws Exception {
        // The intent the screen started last has to be the image-capture request.
        Intent camera = started(screen);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Only the last path segment of the output URI is used, so the photo goes into the capture
        // directory whatever the URI's authority is.
        File photo = new File(AppConstants.FilePaths.captureDir, output.getLastPathSegment());
        try (OutputStream out = new FileOutputStream(photo)) {
            // Writes a blank 120x160 image as a JPEG at quality 90, as a camera app would.
            Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The data intent is null because a camera writing to EXTRA_OUTPUT returns the photo
        // through that file, not through the result.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        waitFor(() -> true);
    }

    /**
     * Shakes the phone: two accelerometer readings 80 ms apart, far enough from each other. The app
     * times them by the wall clock (these two make a shake only within 400 ms), so no reply is
     * handled between them.
     */
    private static void shake(Activity activity) throws InterruptedException {
        SensorManager sensors = (SensorManager) activity.getSystemService(Activity.SENSOR_SERVICE);
        // Runs pending main-looper work before the readings so none of it falls between them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(80));
        for (float x : new float[]{0, 200}) {
            // A real sleep is needed because the app measures wall time, which idleFor would not
            // advance.
            Thread.sleep(80);
            // The x value jumps from 0 to 200 between the two readings, which makes the difference
            // between them large.
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{x, 0, 0}).build());
        }
    }

    private static String text(View row, int id) {
        // The view under the id must be a TextView; the cast throws if it is not.
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
