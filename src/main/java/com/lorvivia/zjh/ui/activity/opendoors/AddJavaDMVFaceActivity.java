/*
 * Screen for adding a face photo for a room. It loads the user's rooms from the server and lets
 * the user pick one, then take or choose a photo, and uploads that photo for the chosen room. The
 * room list arrives asynchronously, and only then does the room row get its click handler. Tapping
 * the image asks for camera and storage permissions, then opens the camera (request 4) or the
 * gallery (request 5). onActivityResult previews the picture after a short delay and saves a
 * compressed copy as temp_face.jpg, which faceFile then points to. Save checks the room and that
 * file before uploading, and a successful upload deletes the file and finishes with RESULT_OK.
 */
package com.lorvivia.zjh.ui.activity.opendoors;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.dmv.DictionaryItemVO;
import com.lorvivia.zjh.bridge.dmv.RoomVo;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.view.dialog.ISimpleDialogListener;
import com.lorvivia.zjh.ui.view.dialog.ListDialogFragment;
import com.lorvivia.zjh.ui.view.dialog.OnListItemSelectedListener;
import com.lorvivia.zjh.ui.view.dialog.SelectDialog;
import com.lorvivia.zjh.utils.AppConstants;
import com.lorvivia.zjh.utils.BitmapUtils;
import com.lorvivia.zjh.utils.DensityUtils;
import com.lorvivia.zjh.utils.FileUtils;
import com.lorvivia.zjh.utils.SPUtils;
import com.lorvivia.zjh.utils.ToastUtils;
import com.lorvivia.zjh.utils.ZjhLogger;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class AddJavaDMVFaceActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Fixed location of the compressed upload copy. It must match the directory and file name
     * passed to saveCompressedJpeg in onActivityResult, or faceFile would point at a file that was
     * never written.
     */
    public static final String TEMP_FACE_PATH = AppConstants.FilePaths.captureDir + "/temp_face.jpg";

    @BindView(R.id.title_left)
    TextView mTitleLeft;
    @BindView(R.id.add_face_room)
    TextView mAddFaceRoom;
    @BindView(R.id.rl_add_face_room)
    RelativeLayout mRlAddFaceRoom;
    @BindView(R.id.add_face_role)
    TextView mAddFaceRole;
    @BindView(R.id.rl_add_face_role)
    RelativeLayout mRlAddFaceRole;
    @BindView(R.id.add_face_card)
    TextView mAddFaceCard;
    @BindView(R.id.rl_add_face_card)
    RelativeLayout mRlAddFaceCard;
    @BindView(R.id.rl_add_face_photo)
    RelativeLayout mRlAddFacePhoto;
    @BindView(R.id.add_face_save)
    Button mAddFaceSave;
    @BindView(R.id.ll_container)
    LinearLayout mLlContainer;
    @BindView(R.id.image_face)
    ImageView mImageFace;
    @BindView(R.id.image_delete)
    ImageView mImageDelete;

    /**
     * Where the camera was told to write its full-size photo. It is kept across recreation through
     * the saved-instance bundle, because the camera result can arrive in a new instance.
     */
    private String photoPath;

    /**
     * Null until the user picks a room, and submit refuses to upload while it is null.
     */
    private RoomVo selectedRoom;

    /**
     * Parallel to roomNames: index i in the dialog maps to rooms.get(i), so both must be rebuilt
     * together.
     */
    List<RoomVo> rooms = new ArrayList<>();

    /**
     * Read by showRoleDialog with the dialog's index, so it must stay parallel to roleNames.
     */
    List<DictionaryItemVO> roles = new ArrayList<>();

    String[] roomNames;

    String[] roleNames;

    private DictionaryItemVO selectedRole;

    /**
     * The file that is actually uploaded, set only after a compressed copy is saved. After the
     * photo is deleted it stays non-null but no longer exists, and submit treats that the same as
     * having no photo.
     */
    private File faceFile;


    /**
     * Static, so one handler serves every instance; it runs the delayed preview updates.
     */
    private static Handler mHandler = new Handler();

    @Override
    protected int getContentRes() {
        return R.layout.activity_add_java_face_data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initData and bindClickListeners, because both use the bound view
        // fields.
        ButterKnife.bind(this);
        if (savedInstanceState != null) {
            // Restores the camera output path so that a request 4 result delivered after
            // recreation can still load the photo.
            photoPath = savedInstanceState.getString("photo_path");
        }
        initData();
        bindClickListeners();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photo_path", photoPath);
    }


    private void initData() {
        // Uses the mobile number stored under last_input_mobile; when none is stored, the empty
        // string is sent as-is.
        String userMobile = SPUtils.getInstance().getString("last_input_mobile", "");
        BusinessApi.getInstance().getJavaRooms(userMobile, new ResponseCallback<List<RoomVo>>() {
            @Override
            public void onSuccess(List<RoomVo> result) {
                // A null result leaves rooms empty and roomNames null, and no click handler is
                // attached to the room row.
                if (result == null)
                    return;
                rooms = result;
                // Builds the display labels in the same order as rooms; for example, three rooms
                // give three labels at indices 0 to 2.
                roomNames = new String[result.size()];
                for (int i = 0, len = rooms.size(); i < len; i++) {
                    roomNames[i] = rooms.get(i).getBuildingFloorRoom();
                }
                // The handler is attached only here, so the room row responds only after the list
                // has loaded. On error nothing is attached and no message is shown.
                mRlAddFaceRoom.setOnClickListener(AddJavaDMVFaceActivity.this);
            }

            @Override
            public void onError(Request call, ResponseException e) {

            }
        });

    }


    private void bindClickListeners() {
        mImageFace.setOnClickListener(this);
        mImageDelete.setOnClickListener(this);
        mAddFaceSave.setOnClickListener(this);
        mTitleLeft.setOnClickListener(this);
    }

    public void checkPermissionsAndPickImage() {
        AndPermission.with(this)
                .permission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                .rationale(new Rationale() {

                    @Override
                    public void showRationale(Context context, List<String> list, RequestExecutor executor) {
                        // Continues the request at once, without showing an explanation first.
                        executor.execute();
                    }
                })
                .onGranted(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        //选择照片
                        final SelectDialog selectDialog = new SelectDialog(AddJavaDMVFaceActivity.this);
                        // Order matters, because the click handler maps position 0 to the camera
                        // and position 1 to the gallery.
                        List<String> typeArray = new ArrayList<>();
                        typeArray.add(getResources().getString(R.string.take_photo));
                        typeArray.add(getResources().getString(R.string.select_from_gallery));
                        selectDialog.setItems(typeArray);
                        selectDialog.setItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                selectDialog.dismiss();
                                switch (position) {
                                    case 0:
                                        takePhoto();
                                        break;
                                    case 1:
                                        pickFromGallery();
                                        break;
                                }
                            }
                        });
                        selectDialog.show();
                    }
                })
                .onDenied(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // If the user chose never to be asked again, only the system settings
                        // screen can grant the permissions, so the confirm dialog offers to open
                        // it. Otherwise a plain alert is shown, and the next tap on the image asks
                        // again.
                        if (AndPermission.hasAlwaysDeniedPermission(AddJavaDMVFaceActivity.this, permissions)) {
                            showConfirmDialog("权限提示", "需要相机与存储权限，否则无法使用！请到设置界面打开!", new ISimpleDialogListener() {

                                @Override
                                public void onSelected(int which) {
                                    AndPermission.permissionSetting(AddJavaDMVFaceActivity.this).execute();
                                }

                                @Override
                                public void onCanceled(int which) {
                                }
                            });
                        } else {
                            showAlertDialog("权限提示", "需要相机与存储权限，否则无法使用！", new ISimpleDialogListener() {

                                @Override
                                public void onSelected(int which) {

                                }

                                @Override
                                public void onCanceled(int which) {

                                }
                            });
                        }
                    }
                })
                .start();
    }

    private void takePhoto() {
        // Without mounted external storage the camera has nowhere to write, so this shows a toast
        // and stops.
        if (!Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            ToastUtils.showResToast(this, R.string.please_confirm_sdcard);
            return;
        }
        Intent intent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        File targetDir = new File(AppConstants.FilePaths.captureDir);
        if (!targetDir.exists()) {
            // A mkdirs failure is only logged; the camera is still launched with a path in that
            // directory.
            if (!targetDir.mkdirs()) {
                ZjhLogger.error(TAG, "mkdirs failure" + AppConstants.FilePaths.captureDir);
            }
        }
        // A millisecond timestamp gives each capture its own name, in the form IMG_<millis>.jpg
        // under the capture directory.
        photoPath = targetDir + "/IMG_" + System.currentTimeMillis() + ".jpg";
        // The camera writes the full image to this URI instead of returning it in the result
        // intent, which is why request 4 reads photoPath rather than data.
        Uri uri = FileUtils.getFileUri(this, new File(photoPath));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        //前置摄像头
        intent.putExtra("android.intent.extras.CAMERA_FACING", android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT);
        startActivityForResult(intent, 4);

    }

    private void pickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        // The chosen image's content URI comes back through data.getData() under request 5.
        startActivityForResult(intent, 5);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 4 acts only on RESULT_OK, so a cancelled capture leaves the preview and faceFile
        // as they were.
        if (requestCode == 4) {
            if (resultCode == RESULT_OK) {

                // Scaled against the screen size, so a full-resolution camera photo is not decoded
                // at full size.
                Bitmap bmContent = BitmapUtils.loadBitmapScaled(photoPath, DensityUtils.getScreenWidth(this),
                        DensityUtils.getScreenHeight(this),
                        200);
                //设置头像
                final Bitmap finalBmContent = bmContent;
                // The preview update is posted with a 500 ms delay, while the save below runs at
                // once on this thread.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mImageFace.setImageBitmap(finalBmContent);
                        mImageDelete.setVisibility(View.VISIBLE);
                    }
                }, 500);
                try {
                    String fileName = "temp_face.jpg";
                    // Writes temp_face.jpg into captureDir, which is the TEMP_FACE_PATH location;
                    // faceFile is set only after the write returns.
                    BitmapUtils.saveCompressedJpeg(AppConstants.FilePaths.captureDir, bmContent, fileName, 200);
                    faceFile = new File(TEMP_FACE_PATH);
                } catch (IOException e) {
                    // As in the gallery branch, a save failure is only printed and faceFile keeps
                    // its earlier value.
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 5) {
            try {


                // If data is null, getData throws and the outer catch only prints the exception,
                // leaving the preview and faceFile unchanged.
                Uri uri = data.getData();
                if (uri != null) {
                    int MaxWidth = DensityUtils.getScreenWidth(this);
                    int MaxHeight = DensityUtils.getScreenHeight(this);
                    InputStream stream = getContentResolver().openInputStream(uri);
                    // Decoded straight from the content stream, without the screen-size scaling
                    // used for camera photos.
                    Bitmap bmContent = BitmapUtils.decodeStreamSafely(stream);
                    //设置头像
                    final Bitmap finalBmContent = bmContent;
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mImageFace.setImageBitmap(finalBmContent);
                            mImageDelete.setVisibility(View.VISIBLE);
                        }
                    }, 500);
                    try {
                        String fileName = "temp_face.jpg";
                        BitmapUtils.saveCompressedJpeg(AppConstants.FilePaths.captureDir, bmContent, fileName, 200);
                        faceFile = new File(TEMP_FACE_PATH);
                    } catch (IOException e) {
                        // Rethrown unchecked so that the outer catch handles it; the result is the
                        // same print-only failure as in the camera branch.
                        throw new RuntimeException(e);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showRoleDialog() {
        ListDialogFragment
                .show(this, "请选择角色", roleNames, new OnListItemSelectedListener() {
                    @Override
                    public void onListItemSelected(String value, int number) {
                        // The number indexes roles directly, so roles must be in the same order as
                        // roleNames.
                        selectedRole = roles.get(number);
                        mAddFaceRole.setText(selectedRole.getDescription());
                        // Index 0 hides the card row and any other index shows it; for example,
                        // picking the third entry (number 2) shows it.
                        if (number != 0) {
                            mRlAddFaceCard.setVisibility(View.VISIBLE);
                        } else {
                            mRlAddFaceCard.setVisibility(View.GONE);
                        }
                    }
                });
    }

    private void showRoomDialog() {
        ListDialogFragment
                .show(this, "请选择房间号", roomNames, new OnListItemSelectedListener() {
                    @Override
                    public void onListItemSelected(String value, int number) {
                        // The picked index maps straight into rooms, which relies on roomNames
                        // having been built from it in the same order.
                        selectedRoom = rooms.get(number);
                        mAddFaceRoom.setText(selectedRoom.getBuildingFloorRoom());
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                finish();
                break;
            case R.id.rl_add_face_room:
                showRoomDialog();
                break;
            case R.id.rl_add_face_role:
                showRoleDialog();
                break;
            case R.id.image_face:
                checkPermissionsAndPickImage();
                break;
            case R.id.image_delete:
                // Deletes the saved upload copy but not the camera original at photoPath. faceFile
                // keeps its value, and submit then rejects it because the file no longer exists.
                if (faceFile != null && faceFile.exists())
                    faceFile.delete();
                mImageFace.setImageResource(R.drawable.button_upload);
                // INVISIBLE rather than GONE keeps the icon's space, so the layout does not shift.
                mImageDelete.setVisibility(View.INVISIBLE);
                break;
            case R.id.add_face_save:
                submit();
                break;
        }
    }

    private void submit() {
        // The checks run in order, so with neither a room nor a photo, only the room message
        // appears.
        if (selectedRoom == null) {
            ToastUtils.showTextToast(this, "需要选择房间");
            return;
        }
        // A deleted photo and a never-saved photo both fail this check.
        if (faceFile == null || !faceFile.exists()) {
            ToastUtils.showTextToast(this, "需要添加人脸照片");
            return;
        }

        uploadFace();
    }

    private void uploadFace() {
        // The loading dialog is dismissed in both callbacks.
        showLoadingDialog();
        BusinessApi.getInstance().uploadPlanHouseFile(selectedRoom.getId(), selectedRoom.getBuildingFloorRoom(), faceFile, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String s) {
                dismissLoadingDialog();
                ToastUtils.showTextToast(AddJavaDMVFaceActivity.this, "人脸数据上传成功");
                // The temporary copy is removed only after a successful upload; on error it stays,
                // so the user can tap save again.
                faceFile.delete();
                // Lets the caller see in its onActivityResult that a face was added.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(Request call, ResponseException e) {
                ToastUtils.showTextToast(AddJavaDMVFaceActivity.this, "人脸数据上传失败,请重试");
                dismissLoadingDialog();
            }
        });

    }
}
