/*
 * Lets the signed-in user register a face photo for one of their rooms in the current village and
 * upload it in one of three request shapes. On create, initData fetches the user's property list
 * and keeps only cottages whose status is 2, building the room names that showRoomPicker offers.
 * Picking a room reads the user's identity in that room and presets identityType, the identity
 * radio group and the personal fields. The photo comes from the camera or the gallery after a
 * runtime permission check, is scaled in onActivityResult and held as a Base64 JPEG string. Saving
 * validates the form and then, depending on the intent's type extra (1 or 2) and identityType,
 * calls uploadFaceSimple, uploadFaceDetailedFamily or uploadFaceFull, each of which finishes the
 * activity with RESULT_OK on success.
 */
package com.lorvivia.zjh.ui.activity.opendoors;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.LoginJsonBean;
import com.lorvivia.zjh.bridge.PropertyBean;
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
import com.lorvivia.zjh.utils.DateUtils2;
import com.lorvivia.zjh.utils.DensityUtils;
import com.lorvivia.zjh.utils.FileUtils;
import com.lorvivia.zjh.utils.ToastUtils;
import com.lorvivia.zjh.utils.ZjhLogger;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import mirko.android.datetimepicker.date.DatePickerDialog;

import okhttp3.Request;

/**
 * 添加人脸数据
 */
public class AddDMVFaceActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Used only to delay setting the loaded bitmap on the preview by 500 ms in onActivityResult.
     */
    private static Handler handler = new Handler();
    /**
     * Fixed file in the capture directory that onActivityResult reads back when it receives
     * request code 6.
     */
    public static final String tempPortraitPath = AppConstants.FilePaths.captureDir + "/temp_portrait.jpg";

    /* 不同类型加入的人脸数据有不同的身份类型
     *  业主 1; 租客  2 ； 家属 3 ；访客 7 ；管理人員 5；系統員工 6
     */
    private int identityType;

    /**
     * Taken from the picked cottage's room id and sent with every upload; it stays null until a
     * room is picked in showRoomPicker.
     */
    private String roomId;    // 房间编号
    /**
     * Parallel to cottages: index i in both arrays refers to the same room, which showRoomPicker
     * relies on when it maps the selected position back. Null until getProperty succeeds.
     */
    private String[] roomNames;
    private int type;   //全量为2  ， 艾迪添加为1

    private int userIdentity;       //用户在所选房号下的原始身份类型，用于判断添加的身份类型
    /**
     * Holds only cottages with status 2; initData clears it before each refill, so it never keeps
     * rooms from an earlier response.
     */
    private List<PropertyBean.CottageBean> cottages = new ArrayList<>();

    /**
     * Set by the sex radio group listener, or overwritten from the login profile when an identity
     * 1 or 5 entry is uploaded with type 2.
     */
    private int sex = -1;    //性别  1  ————男      0——女

    /**
     * Base64 (NO_WRAP) JPEG of the chosen photo. Null means no photo and blocks saving; the delete
     * icon and refreshUI both reset it to null.
     */
    private String faceImageBase64;

    @BindView(R.id.title_left)
    TextView mTitleLeft;
    @BindView(R.id.rl_add_face_photo)
    RelativeLayout mRlAddFacePhoto;
    @BindView(R.id.image_face)
    ImageView mImageFace;
    @BindView(R.id.image_delete)
    ImageView mImageDelete;
    @BindView(R.id.rl_add_face_room)
    RelativeLayout mRlAddFaceRoom;
    @BindView(R.id.add_face_zhi)
    TextView mAddFaceZhi;    //角色
    @BindView(R.id.add_face_identity)
    RadioGroup mAddFaceIdentity;    // 業主 租客 等身份選擇單選按鈕
    @BindView(R.id.add_face_owner)
    RadioButton mAddFaceOwner;
    @BindView(R.id.add_face_family)
    RadioButton mAddFaceFamily;
    @BindView(R.id.add_face_tenant)
    RadioButton mAddFaceTenant;
    @BindView(R.id.add_face_visitor)
    RadioButton mAddFaceVisitor;
    @BindView(R.id.add_face_room)
    TextView mAddFaceRoom;
    @BindView(R.id.ll_container)
    LinearLayout mLlContainer;

    @BindView(R.id.rl_property_roles)
    RelativeLayout mRlPropertyRoles;

    @BindView(R.id.add_face_name)
    TextView mAddFaceName;
    @BindView(R.id.add_face_sex)
    RadioGroup mAddFaceSex;
    @BindView(R.id.add_face_male)
    RadioButton mAddFaceMale;    //性别——男
    @BindView(R.id.add_face_female)
    RadioButton mAddFaceFemale;     //性别——女

    @BindView(R.id.add_face_cellphone)
    TextView mAddFaceCellphone;

    @BindView(R.id.rl_add_face_name)
    RelativeLayout mRlAddFaceName;
    @BindView(R.id.rl_add_face_phone)
    RelativeLayout mRlAddFacePhone;

    @BindView(R.id.add_face_save)
    Button mAddFaceSave;

    @BindView(R.id.rl_add_face_start_time)
    RelativeLayout mRlAddFaceStartTime;
    @BindView(R.id.add_face_start_time)
    TextView mAddFaceStartTime;

    @BindView(R.id.ll_renter_contaniner)
    LinearLayout mLlRenterContaniner;

    /**
     * Path the camera app is asked to write to. It is saved in onSaveInstanceState and restored in
     * onCreate, so the result for request 4 can still find the file if the activity was recreated
     * while the camera ran.
     */
    private String cameraImagePath;

    @Override
    protected int getContentRes() {
        return R.layout.activity_add_face_data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // type is 0 when the extra is absent. With 0, uploadFaceDetailed still validates but
        // starts no upload, because every upload branch tests for 1 or 2.
        type = getIntent().getIntExtra("type", 0);
        if (savedInstanceState != null) {
            cameraImagePath = savedInstanceState.getString("camera_image_path");
        }
        // initData only starts the asynchronous property request, so roomNames and cottages are
        // filled later by its callback, not before bindListeners runs.
        initData();
        bindListeners();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("camera_image_path", cameraImagePath);
    }


    Calendar calendar = Calendar.getInstance();
    /**
     * Created when the activity object is built, with today's date as the initial selection, and
     * reused for every start-time tap.
     */
    final DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
            // monthOfYear is zero-based, hence the +1, and no zero padding is added: monthOfYear 2
            // with dayOfMonth 5 gives text ending in -3-5. The text is later parsed with the
            // pattern yyyy-MM-dd when uploading.
            String date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
            mAddFaceStartTime.setText(date);
            mAddFaceStartTime.setTextColor(ContextCompat.getColor(AddDMVFaceActivity.this, R.color.color_14C9CC));
        }
    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

    /**
     * Shows the room names. On a selection it records roomId and userIdentity from the cottage at
     * the same index, then configures the form from that identity and from type.
     */
    private void showRoomPicker() {
        ListDialogFragment.show(this, "请选择房间号", roomNames, new OnListItemSelectedListener() {
            @Override
            public void onListItemSelected(String text, int position) {
                roomId = String.valueOf(cottages.get(position).getRoom_id());
                mAddFaceRoom.setText(roomNames[position]);
                // Used to prefill name, phone and sex whenever the form is locked to the user's
                // own role.
                LoginJsonBean userInfo = ZJHApplication.getInstance().getLoginInfo();      //个人信息
                userIdentity = cottages.get(position).getUser_identity();     //用户在指定房号下的身份类型
                // Identity 1 opens the radio group so the user chooses whom to add. Identities 2
                // and 3 lock the form to the user's own role and prefill their details. 5 and 6
                // act like a tenant when type is 1 and open the group when type is 2 (with
                // relabelled buttons for 5). Any other value falls back to tenant.
                switch (userIdentity) {
                    case 1:     //業主
                        // identityType is set here as well, because the identity group's listener
                        // only fires when the checked button actually changes.
                        mAddFaceOwner.setChecked(true);
                        identityType = 1;
                        mAddFaceZhi.setVisibility(View.GONE);
                        mAddFaceIdentity.setVisibility(View.VISIBLE);
                        if (type == 1) {
                            mAddFaceVisitor.setVisibility(View.GONE);

                        } else if (type == 2) {
                            mAddFaceVisitor.setVisibility(View.VISIBLE);

                        }
                        break;
                    case 2:    //租客
                        // Checking a button in the identity group fires its listener, which calls
                        // refreshUI and clears the name, phone, date, sex buttons and photo. The
                        // prefill below therefore has to come after setChecked.
                        mAddFaceTenant.setChecked(true);
                        identityType = 2;
                        mAddFaceZhi.setText("租客");
                        // Tenants are prefilled with the true name; the family case below uses the
                        // nickname instead.
                        mAddFaceName.setText(userInfo.getTruename());
                        mAddFaceCellphone.setText(userInfo.getAccount());
                        if ("男".equals(userInfo.getSex())) {
                            mAddFaceMale.setChecked(true);
                        } else if ("女".equals(userInfo.getSex())) {
                            mAddFaceFemale.setChecked(true);
                        }
                        // The start time is shown because uploadFaceDetailed requires it when
                        // identityType is 2.
                        mRlAddFaceStartTime.setVisibility(View.VISIBLE);
                        mAddFaceZhi.setVisibility(View.VISIBLE);
                        mAddFaceIdentity.setVisibility(View.GONE);
                        break;
                    case 3:    //家屬
                        mAddFaceFamily.setChecked(true);
                        identityType = 3;
                        mAddFaceZhi.setText("家属");
                        // Family entries are prefilled from the nickname and hide the start time,
                        // which is only required for identityType 2.
                        mAddFaceName.setText(userInfo.getNickname());
                        mAddFaceCellphone.setText(userInfo.getAccount());
                        if ("男".equals(userInfo.getSex())) {
                            mAddFaceMale.setChecked(true);
                        } else if ("女".equals(userInfo.getSex())) {
                            mAddFaceFemale.setChecked(true);
                        }
                        mRlAddFaceStartTime.setVisibility(View.GONE);
                        mAddFaceZhi.setVisibility(View.VISIBLE);
                        mAddFaceIdentity.setVisibility(View.GONE);
                        break;
                    case 5:    //管理員
                        // With type 1, a manager is handled exactly like a tenant adding
                        // themselves.
                        if (type == 1) {
                            mAddFaceTenant.setChecked(true);
                            identityType = 2;
                            mAddFaceZhi.setText("租客");
                            mAddFaceName.setText(userInfo.getTruename());
                            mAddFaceCellphone.setText(userInfo.getAccount());
                            if ("男".equals(userInfo.getSex())) {
                                mAddFaceMale.setChecked(true);
                            } else if ("女".equals(userInfo.getSex())) {
                                mAddFaceFemale.setChecked(true);
                            }
                            mRlAddFaceStartTime.setVisibility(View.VISIBLE);
                            mAddFaceZhi.setVisibility(View.VISIBLE);
                            mAddFaceIdentity.setVisibility(View.GONE);
                        } else if (type == 2) {
                            identityType = 5;
                            // These labels and the hidden tenant button stay as set here for later
                            // room picks, because no other branch sets them back.
                            mAddFaceOwner.setText("管理员");
                            // userIdentity is already 5 at this point, so if this check fires the
                            // group listener, that listener also resolves the owner button to 5.
                            mAddFaceOwner.setChecked(true);
                            mAddFaceFamily.setText("员工");
                            mAddFaceTenant.setVisibility(View.GONE);
                            mAddFaceVisitor.setVisibility(View.VISIBLE);
                            mAddFaceZhi.setVisibility(View.GONE);
                            mAddFaceIdentity.setVisibility(View.VISIBLE);
                            mAddFaceVisitor.setVisibility(View.VISIBLE);
                        }

                        break;
                    case 6:    //系統員工
                        if (type == 1) {
                            mAddFaceTenant.setChecked(true);
                            identityType = 2;
                            mAddFaceZhi.setText("租客");
                            mAddFaceName.setText(userInfo.getTruename());
                            mAddFaceCellphone.setText(userInfo.getAccount());
                            if ("男".equals(userInfo.getSex())) {
                                mAddFaceMale.setChecked(true);
                            } else if ("女".equals(userInfo.getSex())) {
                                mAddFaceFemale.setChecked(true);
                            }
                            mRlAddFaceStartTime.setVisibility(View.VISIBLE);

                            mAddFaceZhi.setVisibility(View.VISIBLE);
                            mAddFaceIdentity.setVisibility(View.GONE);

                        } else if (type == 2) {
                            mAddFaceZhi.setText("员工");
                            // identityType is assigned after setChecked here, so the listener's
                            // value of 1 for the owner button (userIdentity is not 5) is
                            // overwritten with 6.
                            mAddFaceOwner.setChecked(true);
                            identityType = 6;
                            mAddFaceZhi.setVisibility(View.GONE);
                            mAddFaceIdentity.setVisibility(View.VISIBLE);
                        }

                        break;
                    default:
                        // 默认添加租客

                        mAddFaceTenant.setChecked(true);
                        identityType = 2;
                        // The role label reads 租客 for type 1 and 员工 for any other type, while
                        // identityType is 2 in both cases.
                        mAddFaceZhi.setText(type == 1 ? "租客" : "员工");
                        mAddFaceName.setText(userInfo.getTruename());
                        mAddFaceCellphone.setText(userInfo.getAccount());
                        if ("男".equals(userInfo.getSex())) {
                            mAddFaceMale.setChecked(true);
                        } else if ("女".equals(userInfo.getSex())) {
                            mAddFaceFemale.setChecked(true);
                        }
                        mRlAddFaceStartTime.setVisibility(View.VISIBLE);
                        mAddFaceZhi.setVisibility(View.VISIBLE);
                        mAddFaceIdentity.setVisibility(View.GONE);

                        break;
                }
                // The form container is shown only after a room has been picked, so identity
                // fields are never edited without roomId and userIdentity.
                mLlContainer.setVisibility(View.VISIBLE);
            }
        });
    }

    private void bindListeners() {
        // Every identity change calls refreshUI first, so switching identity discards the typed
        // name, phone, date and the photo before identityType is remapped.
        mAddFaceIdentity.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                refreshUI();
                switch (i) {
                    case R.id.add_face_owner:
                        // The owner button is labelled 管理员 in this combination, so it maps to 5;
                        // otherwise it means the owner, 1.
                        if (type == 2 && userIdentity == 5) {    //全量中为房屋添加管理员
                            identityType = 5;
                        } else {    //艾迪业主
                            identityType = 1;
                        }

                        // Owner and manager entries upload the user's own data, so the member
                        // fields and the date are hidden, matching the skipped checks in
                        // uploadFaceDetailed.
                        mLlRenterContaniner.setVisibility(View.GONE);
                        mRlAddFaceStartTime.setVisibility(View.GONE);

                        break;
                    case R.id.add_face_tenant:
                        identityType = 2;
                        mLlRenterContaniner.setVisibility(View.VISIBLE);
                        mRlAddFaceStartTime.setVisibility(View.VISIBLE);

                        break;
                    case R.id.add_face_family:
                        // In this combination the family button is labelled 员工, so it maps to 6
                        // instead of 3.
                        if (type == 2 && userIdentity == 5) {//添加员工
                            identityType = 6;
                        } else {
                            identityType = 3;
                        }
                        mLlRenterContaniner.setVisibility(View.VISIBLE);
                        mRlAddFaceStartTime.setVisibility(View.GONE);

                        break;
                    case R.id.add_face_visitor:
                        // Visitors need a start time too, although uploadFaceDetailed only
                        // enforces it for identityType 2.
                        identityType = 7;
                        mLlRenterContaniner.setVisibility(View.VISIBLE);
                        mRlAddFaceStartTime.setVisibility(View.VISIBLE);

                        break;
                    default:
                        break;
                }
            }
        });

        mAddFaceSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Maps the checked button to the sex code sent to the server: female 0, male 1.
                // Any other id leaves sex unchanged.
                switch (i) {
                    case R.id.add_face_female:
                        sex = 0;
                        break;
                    case R.id.add_face_male:
                        sex = 1;
                        break;
                    default:
                        break;
                }
            }
        });
        mRlAddFaceRoom.setOnClickListener(this);
        mImageFace.setOnClickListener(this);
        mImageDelete.setOnClickListener(this);
        mRlAddFaceStartTime.setOnClickListener(this);

        mAddFaceSave.setOnClickListener(this);
        mTitleLeft.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_add_face_room:
                showRoomPicker();
                break;
            case R.id.image_face:
                checkPermissionsAndChoose();

                break;
            case R.id.image_delete:
                // Restores the upload placeholder and clears faceImageBase64, so saving is blocked
                // until a new photo is added.
                mImageFace.setImageResource(R.drawable.button_upload);
                mImageDelete.setVisibility(View.INVISIBLE);
                faceImageBase64 = null;
                break;
            case R.id.add_face_save:
                uploadFaceDetailed();
                break;
            case R.id.title_left:
                finish();
                break;

            case R.id.rl_add_face_start_time:
                // The same dialog instance is reused, and showing a fragment that is already added
                // would throw, so a second tap while it is open is ignored.
                if (!datePickerDialog.isAdded()) {
                    datePickerDialog.show(getFragmentManager(), "TAG");
                }
                break;
            default:
                break;
        }
    }

    //人脸数据上传
    private void uploadFaceDetailed() {
        // identityType is still 0 until a room is picked or an identity button chosen, so this
        // check also catches a form with no room.
        if (identityType == 0) {
            ToastUtils.showTextToast(AddDMVFaceActivity.this, "需要选择身份类型");
            return;
        } else if (TextUtils.isEmpty(faceImageBase64)) {
            ToastUtils.showTextToast(AddDMVFaceActivity.this, "需要添加人脸照片");
            return;
        }
        // Identities 1 and 5 upload the user's own data, so the room, name, sex and date checks
        // below are skipped for them.
        if (identityType == 1 || identityType == 5) {       //管理员 为本人信息
            if (type == 1) {    //艾迪
                uploadFaceSimple();
            } else if (type == 2) {
                LoginJsonBean userInfo = ZJHApplication.getInstance().getLoginInfo();
                // If the profile sex is neither 男 nor 女, sex keeps its current value, which may
                // still be -1.
                if ("男".equals(userInfo.getSex())) {
                    sex = 1;
                } else if ("女".equals(userInfo.getSex())) {
                    sex = 0;
                }
                // The user's own entry is sent with an effective time of 0 and the nickname and
                // account from the login profile, not the form fields.
                uploadFaceFull(identityType, userInfo.getNickname(), sex, userInfo.account, 0l, ZJHApplication.getInstance().getVillageId(), roomId, faceImageBase64);

            }
            return;
        } else if (TextUtils.isEmpty(mAddFaceRoom.getText().toString().trim())) {
            ToastUtils.showTextToast(AddDMVFaceActivity.this, "房号不能为空");
            return;
        } else if (TextUtils.isEmpty(mAddFaceName.getText().toString().trim())) {
            ToastUtils.showTextToast(AddDMVFaceActivity.this, "姓名不能为空");
            return;
        } else if (sex == -1) {
            ToastUtils.showTextToast(AddDMVFaceActivity.this, "需要选择性别");
            return;
        } else if (TextUtils.isEmpty(mAddFaceStartTime.getText().toString().trim()) && identityType == 2) {
            ToastUtils.showTextToast(AddDMVFaceActivity.this, "需要选择有效期");
            return;
        }

        // Type 1 sends members through the family endpoint, which shifts identityType, while type
        // 2 sends the form values unchanged through uploadFaceFull.
        if (type == 1) {    //艾迪
            uploadFaceDetailedFamily();
        } else if (type == 2) {
            uploadFaceFull(identityType,mAddFaceName.getText().toString().trim(),sex, mAddFaceCellphone.getText().toString().trim(), DateUtils2.parseToMillis(mAddFaceStartTime.getText().toString().trim(), "yyyy-MM-dd"),ZJHApplication.getInstance().getVillageId(),roomId,faceImageBase64);

        }
    }

    /**
     * 动态获取权限
     */
    public void checkPermissionsAndChoose() {
        // Asks for camera and storage together. The rationale callback continues the request at
        // once without extra UI. On grant a two-item chooser opens (0 camera, 1 gallery). On
        // denial the user is either sent to the settings screen, if the denial is permanent, or
        // just told the feature cannot work.
        AndPermission.with(this)
                .permission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .rationale(new Rationale() {
                    @Override
                    public void showRationale(Context context, List<String> permissions, RequestExecutor executor) {
                        executor.execute();
                    }
                })
                .onGranted(new Action() {
                    @Override
                    public void onAction(List<String> grantedPermissions) {
                        final SelectDialog dialog = new SelectDialog(AddDMVFaceActivity.this);
                        List<String> selects = new ArrayList<>();
                        selects.add(getResources().getString(R.string.take_photo));
                        selects.add(getResources().getString(R.string.select_from_gallery));
                        dialog.setItems(selects);
                        dialog.setItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                dialog.dismiss();
                                switch (position) {
                                    //拍照
                                    case 0:
                                        takePhoto();
                                        break;
                                    //从手机相册中选择
                                    case 1:
                                        pickImageFromGallery();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                        dialog.show();
                    }
                })
                .onDenied(new Action() {
                    @Override
                    public void onAction(List<String> deniedPermissions) {
                        if (AndPermission.hasAlwaysDeniedPermission(AddDMVFaceActivity.this, deniedPermissions)) {
                            showConfirmDialog("权限提示", "需要相机与存储权限，否则无法使用！请到设置界面打开!", new ISimpleDialogListener() {
                                @Override
                                public void onSelected(int which) {
                                    //前往系统设置界面
                                    AndPermission.permissionSetting(AddDMVFaceActivity.this).execute();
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

    /**
     * 从文件夹选取图片
     */
    private void pickImageFromGallery() {
        // Request code 5 is matched in onActivityResult, which resolves the returned content Uri
        // to a file path.
        Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
        pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(pickIntent, 5);
    }

    /**
     * 调起相机拍照
     */
    private void takePhoto() {
        // Capture is only offered when external storage is mounted, because the photo is written
        // into the capture directory on it.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File file = new File(AppConstants.FilePaths.captureDir);
            if (!file.exists()) {
                boolean result = file.mkdirs();
                if (!result) {
                    ZjhLogger.error(TAG, "mkdirs failure" + AppConstants.FilePaths.captureDir);
                }
            }
            // The millisecond timestamp gives each capture a new file name. The path is stored
            // before launching the camera because the result intent is not read for it.
            cameraImagePath = file + "/IMG_" + System.currentTimeMillis() + ".jpg";
            Uri uri = FileUtils.getFileUri(this, new File(cameraImagePath));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            // Extra that asks the camera app to open the front-facing camera for a face shot.
            intent.putExtra("android.intent.extras.CAMERA_FACING", android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT);
            // Request code 4 is matched in onActivityResult, which loads cameraImagePath.
            startActivityForResult(intent, 4);
        } else {
            ToastUtils.showResToast(AddDMVFaceActivity.this, R.string.please_confirm_sdcard);
        }
    }


    /**
     * 上传本人人脸数据
     */
    private void uploadFaceSimple() {
        // Uploads only the village, room and photo for the user's own owner entry. Both outcomes
        // are posted to the UI thread before showing a toast or finishing.
        BusinessApi.getInstance().uploadFace(ZJHApplication.getInstance().getVillageId(), roomId, faceImageBase64, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String s) {
                AddDMVFaceActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showTextToast(AddDMVFaceActivity.this, "人脸数据上传成功");
                        setResult(RESULT_OK);
                        finish();
                    }
                });

            }

            @Override
            public void onError(Request request, ResponseException exception) {
                AddDMVFaceActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showTextToast(AddDMVFaceActivity.this, "人脸数据上传失败");
                    }
                });
            }
        });
    }

    /**
     * 上传房屋成员的人脸数据，身份类型减一后上传
     */
    private void uploadFaceDetailedFamily() {
        // The server receives identityType minus one: tenant 2 is sent as 1, family 3 as 2,
        // visitor 7 as 6. The start time is the date field parsed with yyyy-MM-dd.
        BusinessApi.getInstance().uploadFamilyFace( identityType-1,
                mAddFaceName.getText().toString().trim(),
                sex,
                mAddFaceCellphone.getText().toString().trim(),
                DateUtils2.parseToMillis(mAddFaceStartTime.getText().toString().trim(), "yyyy-MM-dd"),
                ZJHApplication.getInstance().getVillageId(),
                roomId,
                faceImageBase64,
                new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        AddDMVFaceActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showTextToast(AddDMVFaceActivity.this, "人脸数据上传成功");
                                setResult(RESULT_OK);
                                finish();
                            }
                        });

                    }

                    @Override
                    public void onError(Request request, ResponseException exception) {
                        AddDMVFaceActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showTextToast(AddDMVFaceActivity.this, "人脸数据上传失败");
                            }
                        });
                    }
                });
    }

    /**
     * uploadFaceFull 这个参数上传
     *
     * @param identityType    身份类型
     * @param name            姓名
     * @param sex             性别
     * @param cellPhone       手机
     * @param effectiveTime   有效时间  时间戳
     * @param villageId       小区编号
     * @param roomId          房号
     * @param faceImageBase64   人脸
     */
    private void uploadFaceFull(int identityType, String name, int sex, String cellPhone, long effectiveTime, long villageId,  String roomId, String faceImageBase64) {
        // Unlike the family upload, identityType is passed through unchanged, e.g. a manager is
        // sent as 5 and staff as 6.
        BusinessApi.getInstance().uploadYuemianFace(identityType,
                name,
                sex,
                cellPhone,
                effectiveTime,
                villageId,
                roomId,
                faceImageBase64,
                new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        AddDMVFaceActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showTextToast(AddDMVFaceActivity.this, "人脸数据上传成功");
                                setResult(RESULT_OK);
                                finish();
                            }
                        });

                    }

                    @Override
                    public void onError(Request request, ResponseException exception) {
                        AddDMVFaceActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showTextToast(AddDMVFaceActivity.this, "人脸数据上传失败");
                            }
                        });
                    }
                });
    }

    /**
     * Loads the user's property in the current village and fills cottages and roomNames in the
     * same order. A null result or an error shows the same no-property toast and closes the
     * activity.
     */
    private void initData() {
        BusinessApi.getInstance().getProperty(ZJHApplication.getInstance().getVillageId(), new ResponseCallback<PropertyBean>() {
            @Override
            public void onSuccess(PropertyBean propertyBean) {
                if (propertyBean == null) {
                    ToastUtils.showTextToast(AddDMVFaceActivity.this, "您在当前小区无房产");
                    finish();
                    return;
                }
                List<PropertyBean.CottageBean> cottage = propertyBean.getCottage();
                cottages.clear();
                for (PropertyBean.CottageBean cottageBean : cottage) {
                    // Only cottages with status 2 are offered; if none match, roomNames becomes an
                    // empty array.
                    if (cottageBean.getStatus() == 2) {
                        cottages.add(cottageBean);
                    }
                }

                int size = cottages.size();
                roomNames = new String[size];
                for (int i = 0; i < size; i++) {
                    roomNames[i] = cottages.get(i).getRoom_address();
                }
            }

            @Override
            public void onError(Request request, ResponseException exception) {
                ToastUtils.showTextToast(AddDMVFaceActivity.this, "您在当前小区无房产");
                finish();
            }
        });
    }


    /**
     * This clears the visible form, the preview image and faceImageBase64, but not the sex field.
     * A new photo must therefore be added before saving.
     */
    private void refreshUI() {
        mAddFaceName.setText("");

        mAddFaceCellphone.setText("");
        mAddFaceStartTime.setText("");
        mAddFaceMale.setChecked(false);
        mAddFaceFemale.setChecked(false);

        mImageFace.setImageResource(R.drawable.button_upload);
        mImageDelete.setVisibility(View.INVISIBLE);
        faceImageBase64 = null;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 4 is the camera, 5 the gallery and 6 the fixed temp portrait file. Each branch
        // scales the image to the screen size, shows it after a 500 ms delay and encodes it to
        // Base64 immediately.
        switch (requestCode) {
            case 4:
                if (resultCode == RESULT_OK) {
                    int width = DensityUtils.getScreenWidth(this);
                    int height = DensityUtils.getScreenHeight(this);
                    final Bitmap bitmap = BitmapUtils.loadBitmapScaled(cameraImagePath, width, height, 200);
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            mImageFace.setImageBitmap(bitmap);
                            mImageDelete.setVisibility(View.VISIBLE);
                        }
                    }, 500L);
                    // encodeBitmapToBase64 returns null for a null bitmap, so a failed load leaves
                    // saving blocked by the photo check.
                    faceImageBase64 = encodeBitmapToBase64(bitmap);
                    mImageDelete.setVisibility(View.VISIBLE);
                }
                break;
            case 5:
                // resultCode is not checked here. A cancelled pick that returns no data ends in
                // the catch block, which only prints the stack trace, so the current photo is
                // kept.
                try {
                    Uri uri = data.getData();
                    if (uri != null) {
                        int width = DensityUtils.getScreenWidth(this);
                        int height = DensityUtils.getScreenHeight(this);
                        final Bitmap bitmap = BitmapUtils.loadBitmapScaled(getImagePath(uri), width, height, 200);
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                mImageFace.setImageBitmap(bitmap);
                            }
                        }, 500L);
                        faceImageBase64 = encodeBitmapToBase64(bitmap);
                        mImageDelete.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 6:
                if (resultCode == RESULT_OK) {
                    int width = DensityUtils.getScreenWidth(this);
                    int height = DensityUtils.getScreenHeight(this);
                    final Bitmap bitmap = BitmapUtils.loadBitmapScaled(tempPortraitPath, width, height, 200);
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            mImageFace.setImageBitmap(bitmap);
                        }
                    }, 500L);
                    faceImageBase64 = encodeBitmapToBase64(bitmap);
                    mImageDelete.setVisibility(View.VISIBLE);
                }
                break;
        }

    }

    /**
     * Resolves a gallery content Uri to a file path by reading the DATA column of the first row;
     * the cursor is closed in finally even if the column is missing.
     */
    public String getImagePath(Uri uri) {
        String[] projection = new String[]{MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        try {
            int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            String imgPath = cursor.getString(index);
            return imgPath;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    /**
     * Compresses the bitmap as JPEG at quality 80 and Base64-encodes it without line breaks. It
     * returns null for a null bitmap or when an IOException is thrown.
     */
    public static String encodeBitmapToBase64(Bitmap image) {
        String imageString = null;
        ByteArrayOutputStream stream = null;
        if (image != null) {
            try {
                stream = new ByteArrayOutputStream();
                image.compress(Bitmap.CompressFormat.JPEG, 80, stream);
                stream.flush();
                stream.close();
                // toByteArray still works after close because closing a ByteArrayOutputStream has
                // no effect, which also makes the second flush and close in finally harmless.
                byte[] bitmapBytes = stream.toByteArray();
                imageString = Base64.encodeToString(bitmapBytes, Base64.NO_WRAP);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (stream != null) {
                    try {
                        stream.flush();
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return imageString;
    }
}
