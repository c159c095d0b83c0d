/*
 * Shows the logged-in user's profile and collects edits before uploading them in one request. Each
 * row opens an editor for a result with its own request code; onActivityResult stores the new
 * value in a field that stays null until edited, and a new avatar path is kept as the avatar
 * view's tag. The done button sends only the non-null fields plus the avatar file, then reloads
 * the profile, saves it to the application and finishes, while the back button asks for
 * confirmation when anything is pending. Avatar images come from the camera followed by cropping
 * or from a gallery screen, and both show a bitmap read from TEMP_PORTRAIT_PATH.
 */
package com.lorvivia.zjh.ui.activity.user;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lorvivia.zjh.AnalyticsHelper;
import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.LoginJsonBean;
import com.lorvivia.zjh.data.RequestParamsHelper;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.activity.setting.ModifyInfoActivity;
import com.lorvivia.zjh.ui.view.MapView;
import com.lorvivia.zjh.ui.view.dialog.ISimpleDialogListener;
import com.lorvivia.zjh.ui.view.dialog.SelectDialog;
import com.lorvivia.zjh.utils.ImageLoaderUtils.Scheme;
import com.lorvivia.zjh.utils.AppConstants;
import com.lorvivia.zjh.utils.BitmapUtils;
import com.lorvivia.zjh.utils.DensityUtils;
import com.lorvivia.zjh.utils.NetworkUtils;
import com.lorvivia.zjh.utils.ToastUtils;
import com.lorvivia.zjh.utils.ZjhLogger;
import com.google.gson.JsonArray;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

/**
 * 用户自身信息详情
 */
public class UserDetailActivity extends BaseActivity {
    /**
     * Crop output location: cropImage writes here, and results 5 and 6 load the shown bitmap from
     * here.
     */
    public static final String TEMP_PORTRAIT_PATH = AppConstants.FilePaths.imagesDir
            + "/temp_portrait.jpg";
    private ImageView avatarView;
    private MapView nicknameView;
    private MapView cellphoneView;
    private MapView sexView;
    private MapView signView;
    private MapView tagsView;
    private MapView addressView;
    private MapView realnameView;
    /**
     * These edit fields stay null until an editor returns, so null means unchanged; confirmExit
     * and buildUpdateParams rely on that.
     */
    private String nickname;
    private String gender;
    private String sign;
    private String selectedTagsJson;
    /**
     * Only a non-null marker that the tag screen returned; the value actually sent is
     * selectedTagsJson.
     */
    private String tagsChanged;
    private String realName;

    private LoginJsonBean userInfo;

    /**
     * Set by openCamera and read when request 4 returns; saved in onSaveInstanceState so it
     * survives the activity being recreated while the camera runs.
     */
    private String photoPath;// 拍照后的照片路径

    /**
     * Static, so shared by every instance; onDestroy clears all of its pending posts.
     */
    private static Handler handler = new Handler();

    /**
     * 将json格式转为文本格式
     */
    private String tagsToText(String tags) {
        // Joins the array's strings with a trailing space each, e.g. ["a","b"] gives "a b "; on
        // any exception the text built so far is returned, possibly empty.
        String r = "";
        try {
            JsonArray array = mJsonParser.parse(tags).getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                r += array.get(i).getAsString() + " ";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return r;
    }
    /**
     * Dispatches row taps to the editors, each logging an analytics event after its editor is
     * started; request codes 1, 7, 2, 8 and 3 match the cases in onActivityResult.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        // Reused by each editor; it only holds the most recent editor intent.
        Intent intent;

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.mv_nickname:
                    editNickname();
                    AnalyticsHelper.fillCommonProperties(UserDetailActivity.this, "me_information_nickname", null);
                    break;
                case R.id.mv_realname:
                    editRealName();
                    AnalyticsHelper.fillCommonProperties(UserDetailActivity.this, "me_information_name", null);
                    break;
                case R.id.ll_head_image:
                    showAvatarPicker();
                    AnalyticsHelper.fillCommonProperties(UserDetailActivity.this, "me_information_photo", null);
                    break;
                case R.id.mv_sex:
                    editGender();
                    AnalyticsHelper.fillCommonProperties(UserDetailActivity.this, "me_information_gender", null);
                    break;
                case R.id.mv_sign:
                    editSign();
                    AnalyticsHelper.fillCommonProperties(UserDetailActivity.this, "me_information_sign", null);
                    break;
                case R.id.mv_tags:
                    editTags();
                    AnalyticsHelper.fillCommonProperties(UserDetailActivity.this, "me_information_label", null);
                    break;
                default:
                    break;
            }
        }

        private void editNickname() {
            String nickname = nicknameView.getValue().trim();
            // ModifyInfoActivity gets the current text and modify_type 1 for nickname;
            // editRealName, editSign and editGender use types 2, 3 and 4.
            intent = new Intent(UserDetailActivity.this,
                    ModifyInfoActivity.class);
            intent.putExtra("modify_content", nickname);
            intent.putExtra("modify_type", 1);
            startActivityForResult(intent, 1);
        }

        private void editRealName() {
            String realName = realnameView.getValue().trim();
            intent = new Intent(UserDetailActivity.this,
                    ModifyInfoActivity.class);
            intent.putExtra("modify_content", realName);
            intent.putExtra("modify_type", 2);
            startActivityForResult(intent, 7);
        }

        private void editSign() {
            String sign = signView.getValue().trim();
            intent = new Intent(UserDetailActivity.this,
                    ModifyInfoActivity.class);
            intent.putExtra("modify_content", sign);
            intent.putExtra("modify_type", 3);
            startActivityForResult(intent, 2);
        }

        private void editGender() {
            intent = new Intent(UserDetailActivity.this, ModifyInfoActivity.class);
            intent.putExtra("modify_content", sexView.getValue());
            intent.putExtra("modify_type", 4);
            startActivityForResult(intent, 8);
        }

        private void editTags() {
            intent = new Intent(UserDetailActivity.this, TagActivity.class);
            // Without saved tags the extra is left out, and TagActivity starts with an empty
            // selection.
            if (!TextUtils.isEmpty(selectedTagsJson)) {
                intent.putExtra("extra_selected_tags", selectedTagsJson);
            }
            startActivityForResult(intent, 3);
        }

    };

    /**
     * 组装更新所需参数
     */
    private Map<String, Object> buildUpdateParams(List<String> files) {
        Map<String, Object> params = new HashMap<>();

        // imageNums is always sent, 0 when no new avatar was picked; every other key appears only
        // for an edited field.
        params.put("imageNums", files.size());
        if (nickname != null) {
            params.put("nickname", nickname);
        }
        if (gender != null) {
            params.put("gender", gender);
        }
        if (sign != null) {
            params.put("sign", sign);
        }
        // The tag marker gates the key, but the value comes from selectedTagsJson, which tracks
        // the latest TagActivity result.
        if (tagsChanged != null) {
            params.put("label", selectedTagsJson);
        }

        if (realName != null) {
            params.put("truename", realName);
        }
        return params;
    }

    private void confirmExit() {
        List<String> files = new ArrayList<>();
        // A String tag is set only after a new avatar was picked, so it counts as a pending
        // change.
        Object avatar = avatarView.getTag();
        if (avatar != null && avatar instanceof String) {
            files.add(avatar.toString());
        }

        // With nothing pending the screen closes at once; otherwise the dialog's confirm closes it
        // and discards the edits, and cancel keeps the user here.
        if (nickname == null
                && gender == null
                && sign == null
                && tagsChanged == null
                && realName == null
                && files.size() == 0) {
            finish();
        } else {
            showConfirmDialog(getString(R.string.caution),
                    getString(R.string.change_not_upload),
                    new ISimpleDialogListener() {
                        @Override
                        public void onSelected(int requestCode) {
                            finish();
                        }

                        @Override
                        public void onCanceled(int requestCode) {
                        }
                    });
        }
    }

    private void submitChanges() {
        // Offline, the submit stops before building anything, and pending edits stay in place.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showResToastWithDuration(this,
                    R.string.please_check_network_connect, Toast.LENGTH_LONG);
            return;
        }


        List<String> files = new ArrayList<>();
        Object avatar = avatarView.getTag();
        if (avatar != null && avatar instanceof String) {
            files.add(avatar.toString());
        }

        // The avatar path list is handed to RequestParamsHelper.collectFiles for the file map,
        // kept apart from the text parameters.
        Map<String, Object> fs = RequestParamsHelper.collectFiles(files);
        Map<String, Object> params = buildUpdateParams(files);

        showSubmitDialog(R.string.submiting);
        AnalyticsHelper.fillCommonProperties(UserDetailActivity.this, "me_information_finish", null);
        BusinessApi.getInstance().updateUserInfo(params, fs,
                new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String t) {
                        // The callback may arrive after the screen started finishing, so it then
                        // returns without touching the dialog.
                        if (isFinishing()) {
                            return;
                        }
                        dismissSubmitDialog();
                        // Finishing waits for the refreshed profile so the application's saved
                        // login info matches what was uploaded.
                        getUserInfoAndFinish();


                    }

                    @Override
                    public void onError(Request request, ResponseException exp) {
                        if (isFinishing()) {
                            return;
                        }
                        dismissSubmitDialog();
                        Toast.makeText(UserDetailActivity.this, "提交失败，请稍后重试", Toast.LENGTH_LONG).show();
                    }
                });
    }

    private void getUserInfoAndFinish() {
        // On success the fresh profile replaces the application's login info before finishing; on
        // failure the upload has already succeeded, so only a toast is shown and the screen stays
        // open.
        BusinessApi.getInstance().getUserInfo(new ResponseCallback<LoginJsonBean>() {
            @Override
            public void onSuccess(LoginJsonBean t) {
                ZJHApplication.getInstance().saveLoginInfo(t);
                finish();

            }

            @Override
            public void onError(Request request, ResponseException exp) {
                Toast.makeText(UserDetailActivity.this, "资料已保存，但刷新信息失败", Toast.LENGTH_LONG).show();
            }
        });
    }

    protected void initData() {
        // Fills the rows from the saved login info; without it the rows keep their layout
        // defaults.
        userInfo = ZJHApplication.getInstance().getLoginInfo();

        if(userInfo == null){
            return ;
        }
        // selectedTagsJson is seeded only from a non-empty value, so editTags omits the extra
        // otherwise.
        if(userInfo.tags!=null&&!userInfo.tags.equals("")){
            selectedTagsJson=userInfo.tags;
        }
        if (userInfo.userPhoto != null) {
            showImage(userInfo.userPhoto, avatarView,R.drawable.icon_morentouxiang_wode);
        }
        if (userInfo.nickname != null) {
            nicknameView.setValue(userInfo.nickname);
        }
        if (userInfo.account != null) {
            cellphoneView.setValue(userInfo.account);
        }
        if(!TextUtils.isEmpty(userInfo.sex)){
            sexView.setValue(userInfo.sex);
        }
        // Empty sign, tags and address show fixed placeholder texts that are not marked as edits,
        // though editSign passes the sign placeholder to the editor as the current text.
        if (!TextUtils.isEmpty(userInfo.sign)) {
            signView.setValue(userInfo.sign);
        } else {
            signView.setValue("签名是一种态度，我要慎重考虑~");

        }
        // The row shows tagsToText's output, so a JSON array that yields no text or fails to parse
        // also falls back to the placeholder.
        if (!TextUtils.isEmpty(tagsToText(userInfo.tags))) {
            tagsView.setValue(tagsToText(userInfo.tags));
        } else {
            tagsView.setValue("人设是门大学问~");

        }
        if (!TextUtils.isEmpty(userInfo.villageAddress)) {
            addressView.setValue(userInfo.villageAddress);
        } else {
            addressView.setValue("这个人很厉害，四海为家");

        }
        if (userInfo.truename != null) {
            realnameView.setValue(userInfo.truename);
        }


    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_user_detail;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        // The back arrow runs confirmExit and the right-hand done button runs submitChanges.
        mTitleBuilder.setTitleBar(0,
                null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmExit();
                    }
                },
                getString(R.string.user_info),
                0,
                0,
                getString(R.string.confirm_done),
                null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitChanges();
                    }
                }, null);
    }

    protected void initView() {
        // The cellphone and address rows get no listener, so they are display-only.
        LinearLayout headImageLayout = (LinearLayout) findViewById(R.id.ll_head_image);

        avatarView = (ImageView) findViewById(R.id.iv_head_image);
        nicknameView = (MapView) findViewById(R.id.mv_nickname);
        cellphoneView = (MapView) findViewById(R.id.mv_cellphone);
        sexView = (MapView) findViewById(R.id.mv_sex);
        signView = (MapView) findViewById(R.id.mv_sign);
        tagsView = (MapView) findViewById(R.id.mv_tags);
        addressView = (MapView) findViewById(R.id.mv_address);
        realnameView = (MapView) findViewById(R.id.mv_realname);


        headImageLayout.setOnClickListener(clickListener);
        nicknameView.setOnClickListener(clickListener);
        sexView.setOnClickListener(clickListener);
        signView.setOnClickListener(clickListener);
        tagsView.setOnClickListener(clickListener);
        realnameView.setOnClickListener(clickListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        String content;
        // Cases 1, 2, 3, 7 and 8 act on any non-null data regardless of resultCode, while the
        // image cases 4, 5 and 6 require RESULT_OK.
        switch (requestCode) {
            case 1:
                if (data != null) {
                    // Storing the value marks the nickname as edited, even if the text is
                    // unchanged.
                    nickname = data.getExtras().getString("modify_content");
                    nicknameView.setValue(nickname);
                }
                break;
            case 2:
                if (data != null) {
                    sign = data.getExtras().getString("modify_content");
                    signView.setValue(sign);
                }
                break;
            case 3:
                if (data != null) {
                    // The tag result is JSON; it becomes both the next editTags input and the
                    // change marker, while the row shows its text form.
                    selectedTagsJson = data.getExtras().getString("resault");
                    tagsView.setValue(tagsToText(selectedTagsJson));
                    tagsChanged = selectedTagsJson;
                }
                break;

            case 4: //调用相机
                if (resultCode == Activity.RESULT_OK) {
                    // A successful capture goes to the system crop, whose result returns as
                    // request 6.
                    cropImage(Uri.fromFile(new File(photoPath)), 6);
                }
                break;
            case 5://相册
                if (resultCode == Activity.RESULT_OK) {
                    // The bitmap is loaded now from TEMP_PORTRAIT_PATH, scaled against the screen
                    // size, and shown after 500 ms; the path tagged for upload is the gallery
                    // screen's "pic" extra rather than that file.
                    final Bitmap bitmap = BitmapUtils.loadBitmapScaled(Scheme.FILE.addPrefix(TEMP_PORTRAIT_PATH),
                            DensityUtils.getScreenWidth(this), DensityUtils.getScreenHeight(this), 200);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            avatarView.setImageBitmap(bitmap);
                            String path = data.getStringExtra("pic");
                            avatarView.setTag(path);

                        }
                    }, 500);
                }
                break;
            case 6: //裁剪后返回
                if (resultCode == Activity.RESULT_OK) {
                    // After cropping, the displayed bitmap and the upload tag both point at the
                    // crop output file, applied after the same 500 ms delay.
                    final String path = Scheme.FILE.addPrefix(TEMP_PORTRAIT_PATH);
                    final Bitmap bitmap = BitmapUtils.loadBitmapScaled(path,
                            DensityUtils.getScreenWidth(this), DensityUtils.getScreenHeight(this), 200);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            avatarView.setImageBitmap(bitmap);
                            avatarView.setTag(path);

                        }
                    }, 500);
                }
                break;
            case 7:
                if (data != null) {
                    realName = data.getExtras().getString("modify_content");
                    realnameView.setValue(realName);
                }
                break;
            case 8:
                if (data != null) {
                    content = data.getExtras().getString("modify_content");
                    sexView.setValue(content);
                    // The displayed choice is mapped to the upload code: "男" to "GG", "女" to "MM",
                    // and any other value to "保密".
                    if ("男".equals(content)) {
                        gender = "GG";
                    } else if ("女".equals(content)) {
                        gender = "MM";
                    } else {
                        gender = "保密";
                    }
                }
                break;
        }
    }

    private void openGallery() {
        // Result 5 reads the chosen path from this screen's "pic" extra.
        Intent intent = new Intent(this,ShowImageActivity.class);
        startActivityForResult(intent, 5);
    }
    private void openCamera() {
        // Without mounted external storage only a toast is shown and no capture starts.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {//判断SD卡是否存在
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File dir = new File(AppConstants.FilePaths.captureDir);
            if (!dir.exists()) {
                // A failed mkdirs is only logged; the capture still starts with a path inside that
                // directory.
                boolean success = dir.mkdirs();
                if (!success) {
                    ZjhLogger.error(TAG, "mkdirs failure" + AppConstants.FilePaths.captureDir);
                }
            }
            // A millisecond timestamp keeps capture file names distinct between taps.
            photoPath = dir + "/IMG_" + System.currentTimeMillis() + ".jpg";

            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath)));
            //设置拍摄录制的质量，范围在0～1， 低- 0， 高- 1
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            startActivityForResult(intent, 4);
        } else {
            ToastUtils.showResToast(this, R.string.please_confirm_sdcard);
        }
    }

    public void cropImage(Uri uri, int requestCode) {
        // Asks the system crop action for a square 320x320 JPEG written to TEMP_PORTRAIT_PATH;
        // return-data false means the image comes back through that file rather than the result
        // intent.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);// 裁剪框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 320);// 输出图片大小
        intent.putExtra("outputY", 320);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("return-data", false);
        intent.putExtra("output", Uri.fromFile(new File(TEMP_PORTRAIT_PATH)));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, requestCode);
    }

    /**
     * 显示选择对话框
     */
    public void showAvatarPicker() {

        // Both picker options are gated on the camera permission; when it is missing the request
        // uses code 100 and this call returns without a dialog, so a later tap shows it once
        // granted.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    100);
            return;
        }

        final SelectDialog dialog = new SelectDialog(this);
        List<String> items = new ArrayList<>();
        items.add(getResources().getString(R.string.take_photo));
        items.add(getResources().getString(R.string.select_from_gallery));

        dialog.setItems(items);
        dialog.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View root, int position, long id) {
                // Position 0 is the first added item, take photo, and 1 is the gallery.
                dialog.dismiss();
                switch (position) {
                    case 0:
                        openCamera();
                        break;
                    case 1:
                        openGallery();
                        break;
                    default:
                        break;
                }
            }
        });
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the capture path so a camera result arriving after recreation can still be
        // cropped.
        if (savedInstanceState != null) {
            photoPath = savedInstanceState.getString("photo_path");
        }
        // Views must be bound before initData writes values into them.
        initView();

        initData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photo_path", photoPath);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback, so an avatar update still waiting out its
        // 500 ms is dropped and never touches destroyed views.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page start and end analytics events share the "me_information" name.
        AnalyticsHelper.onPageEnd(this, "me_information");
    }
    @Override
    public void onResume() {
        super.onResume();
        AnalyticsHelper.onPageStart(this, "me_information");
    }
}
