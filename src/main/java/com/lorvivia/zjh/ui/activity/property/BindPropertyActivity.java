/*
 * Runs the screen where the logged-in account binds itself to a room by choosing a city, an estate
 * and a room, picking an identity and posting a binding request. initData picks the starting state
 * from intent extras in a fixed order: a PropertyBean, then a QR authorization, then a list of
 * user houses, then a "result" bundle; with none of these the form waits for the pickers, whose
 * results come back through onActivityResult. Once a room is known, verifyProperty asks the server
 * for the account's identity on it and switches the form into an apply, clerk or already-bound
 * state. The save button runs submitForm, then buildBindingRequest, then postBinding, with
 * submitComplaintBinding as the fallback path. onBindSuccess then shows dialogs and leaves through
 * navigateAfterBind or finishAndNavigate, all of which share fields such as roomId, roomType,
 * userIdentity, hasExistingBinding and isAuthorized.
 */
package com.lorvivia.zjh.ui.activity.property;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.AuthorizeisExitBean;
import com.lorvivia.zjh.bridge.CityVillageVo;
import com.lorvivia.zjh.bridge.HouseCustListBean;
import com.lorvivia.zjh.bridge.LoginJsonBean;
import com.lorvivia.zjh.bridge.PropertyBean;
import com.lorvivia.zjh.bridge.PropertyVerifyBean;
import com.lorvivia.zjh.bridge.RoomVo;
import com.lorvivia.zjh.bridge.UrlAuthorize;
import com.lorvivia.zjh.bridge.UserHouseBean;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.activity.MainActivity;
import com.lorvivia.zjh.ui.activity.setting.ModifyActivity;
import com.lorvivia.zjh.ui.activity.user.SelectCityActivity;
import com.lorvivia.zjh.ui.activity.user.SelectVillageActivity;
import com.lorvivia.zjh.ui.view.CommonDialog;
import com.lorvivia.zjh.ui.view.dialog.ISimpleDialogListener;
import com.lorvivia.zjh.ui.view.dialog.ListDialogFragment;
import com.lorvivia.zjh.ui.view.dialog.OnListItemSelectedListener;
import com.lorvivia.zjh.utils.SPUtils;
import com.lorvivia.zjh.utils.ToastUtils;
import com.lorvivia.zjh.utils.NetworkUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mirko.android.datetimepicker.date.DatePickerDialog;

import okhttp3.Request;

public class BindPropertyActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Text shown in the address row; it is also rebuilt from estate name plus position when a user
     * house is applied.
     */
    private String roomAddress = "";
    /**
     * Zero means no city chosen yet; selectVillage refuses to open its picker while this is 0.
     */
    private Long cityId = 0L;
    /**
     * Zero means no estate chosen yet; selectUnit refuses to open the room picker while this is 0.
     */
    private Long villageId = 0L;
    /**
     * Null until a room is known; initData hides the form while it is null, and verifyProperty
     * skips its query.
     */
    private Long roomId;
    /**
     * Room type 3 switches the form to the clerk layout (department and job title rows) and makes
     * buildBindingRequest require both fields; any other value, including 0 for a missing type,
     * uses the owner/family/renter radios.
     */
    private int roomType;
    private PropertyBean propertyBean;
    private LinearLayout optionLayout;
    private RelativeLayout nameLayout;
    private TextView cityText;
    private TextView villageText;
    private Button saveButton;
    private RelativeLayout branchLayout;
    private TextView branchText;
    private RelativeLayout cityLayout;
    private RelativeLayout villageLayout;
    private RelativeLayout addressLayout;
    private TextView addressText;
    private RelativeLayout clerkLayout;
    private LinearLayout successToast;
    private TextView clerkText;
    private Long userId;
    /**
     * Identity sent as user_identity: the radios set 1 (owner), 2 (renter) or 3 (family member); 5
     * and 6 are the two clerk roles; 0 and 4 are treated as having no binding yet.
     */
    private int userIdentity;
    private RadioGroup ownerOrRenterGroup;
    private RadioButton familyMemberRadio;
    private RadioButton renterRadio;
    private RadioButton ownerRadio;
    private TextView ownerNameText;
    private TextView identityDescText;
    /**
     * Filled asynchronously by checkAuthorizeExists; it picks the description text, decides
     * whether tapping the owner radio opens a choice dialog, and changes the success dialog text.
     */
    private boolean isAuthorized = false;
    private String jobTitle;
    private String department;
    private String cityName = "";
    private String villageName = "";
    private UrlAuthorize urlAuthorize;
    /**
     * True when the current room is the room of the QR authorization; success then goes straight
     * to navigation without a confirmation dialog.
     */
    private boolean fromAuthorize;
    private TextView villageClerkLabel;
    private RelativeLayout rolesLayout;
    /**
     * True when the server or the passed-in house already records an identity other than 0 or 4.
     * submitForm uses it to decide whether the account is sent as the owner phone.
     */
    private boolean hasExistingBinding;
    /**
     * House list passed in for certifying several houses in a row; when it is non-empty the
     * request carries is_zhenjia 1 and onBindSuccess takes the multi-house path.
     */
    private List<UserHouseBean> userHouses;
    private LinearLayout rentTimeLayout;
    private RelativeLayout startTimeLayout;
    private RelativeLayout endTimeLayout;
    private TextView startTimeText;
    private TextView endTimeText;
    private TextView houseCustText;
    private RelativeLayout houseCustLayout;
    /**
     * Read once in initData from the application; verifyProperty returns early when it is null.
     */
    private LoginJsonBean loginBean;
    /**
     * Written immediately before each post and read by postBinding, so the most recent writer
     * decides which endpoint is called.
     */
    private String requestUrl;
    /**
     * Set when the user cancels the multi-house success dialog; finishAndNavigate then skips its
     * early finish check.
     */
    private boolean dialogDismissed = false;

    /**
     * Asks the server to send review notices for the current estate and room. Without a network it
     * only shows a toast. On success, either dialog button leads to navigateAfterBind. On failure
     * the user stays on this screen.
     */
    private void notifyServiceAndOwner() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showResToast(this, R.string.network_unavailable);
            return;
        }
        BusinessApi.getInstance().noticeCheck(villageId, roomId, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String result) {
                showConfirmDialog(getResources().getString(R.string.notice_confirm),
                        "已向客服和业主发送审核通知，请等待认证",
                        false, R.string.tianding_know, new ISimpleDialogListener() {
                            @Override
                            public void onSelected(int which) {
                                navigateAfterBind();
                            }

                            @Override
                            public void onCanceled(int which) {
                                navigateAfterBind();
                            }
                        }
                );
            }

            @Override
            public void onError(Request call, ResponseException exception) {
                ToastUtils.showResToast(BindPropertyActivity.this, R.string.network_unavailable);
            }
        });
    }

    /**
     * Validates the form and hands the name and owner phone to buildBindingRequest. Each failed
     * check shows a toast and stops before anything is sent.
     */
    private void submitForm() {
        String truename = ownerNameText.getText().toString().trim();
        // The account is offered as the owner phone only when a binding already exists or the
        // owner identity (1) is chosen. A new user who picks renter (2) gets null here, so a
        // non-clerk room is routed to submitComplaintBinding.
        String ownerMobile = (!hasExistingBinding && userIdentity != 1)
                ? null : loginBean.account;

        if (TextUtils.isEmpty(truename)) {
            ToastUtils.showResToastWithDuration(this, R.string.please_input_name, Toast.LENGTH_SHORT);
            return;
        }
        // Renters must pick both dates; a year of 0 means that picker was never used.
        if (userIdentity == 2 && (rentStartYear == 0 || rentEndYear == 0)) {
            ToastUtils.showTextToast(this, "请选择租赁时间");
            return;
        }
        // Once a start date exists, the end date must be on or after it. An end that was never
        // picked has year 0, which is below any start year, so the check fails and the toast is
        // shown.
        if (rentStartYear > 0 &&
                !isDateNotBefore(rentEndYear, rentStartYear, rentEndMonth, rentStartMonth, rentEndDay, rentStartDay)) {
            ToastUtils.showTextToast(this, "请选择正确的租赁结束时间");
            return;
        }
        buildBindingRequest(truename, ownerMobile);
    }

    /**
     * Layout used by the base activity for this screen.
     */
    @Override
    protected int getContentRes() {
        return R.layout.activity_associated_property;
    }

    /**
     * Opens ModifyActivity with the current department text, a title and a length value of 10. The
     * edited text returns under request code 6 and is stored in department.
     */
    private void editBranch() {
        Intent intent = new Intent();
        String branch = branchText.getText().toString().trim();
        intent.setClass(this, ModifyActivity.class);
        intent.putExtra("modify", branch);
        intent.putExtra("titleName", "部门");
        intent.putExtra("length", 10);
        startActivityForResult(intent, 6);
    }

    /**
     * Same editor as for the department, but the result returns under request code 7 into
     * jobTitle. The local variable only seeds the editor.
     */
    private void editJobTitle() {
        Intent intent = new Intent();
        String jobTitle = clerkText.getText().toString().trim();
        intent.setClass(this, ModifyActivity.class);
        intent.putExtra("length", 10);
        intent.putExtra("titleName", "职位");
        intent.putExtra("modify", jobTitle);
        startActivityForResult(intent, 7);
    }

    /**
     * Request code 3 only replaces the displayed name; submitForm reads the name back from this
     * text view.
     */
    private void editTrueName() {
        Intent intent = new Intent();
        String trueName = ownerNameText.getText().toString().trim();
        intent.setClass(this, ModifyActivity.class);
        intent.putExtra("modify", trueName);
        intent.putExtra("titleName", "真实姓名");
        intent.putExtra("length", 10);
        startActivityForResult(intent, 3);
    }

    /**
     * City, estate and room pickers all use request code 1, so onActivityResult reads a "result"
     * bundle from each of them in the same way.
     */
    private void selectCity() {
        Intent intent = new Intent(this, SelectCityActivity.class);
        intent.putExtra("from_bind_property", true);
        startActivityForResult(intent, 1);
    }

    /**
     * The room picker needs an estate, so the current city and estate are packed into a
     * CityVillageVo inside a bundle under "villageVo".
     */
    private void selectUnit() {
        Intent intent = new Intent();
        if (villageId == 0) {
            ToastUtils.showResToastWithDuration(this, R.string.please_select_village, Toast.LENGTH_LONG);
        } else {
            intent.setClass(this, SelectUnitActivity.class);
            CityVillageVo cityVillageVo = new CityVillageVo();
            cityVillageVo.setCityID(this.cityId);
            cityVillageVo.setCityName(this.cityName);
            cityVillageVo.setVillageID(this.villageId);
            cityVillageVo.setVillageName(this.villageName);
            Bundle bundle = new Bundle();
            bundle.putSerializable("city_village", cityVillageVo);
            intent.putExtra("villageVo", bundle);
            intent.putExtra("from_bind_property", true);
            startActivityForResult(intent, 1);
        }
    }

    /**
     * When non-null, its cid is added to every binding request; loadHouseCustList clears it
     * whenever the room changes.
     */
    private HouseCustListBean.HouseCustBean selectedHouseCust;
    /**
     * Set only when the room has more than one customer; showHouseCustDialog reads from it.
     */
    private List<HouseCustListBean.HouseCustBean> houseCustList;

    /**
     * Builds the names in list order, so the selected position indexes straight back into
     * houseCustList. With an empty or null list it does nothing.
     */
    private void showHouseCustDialog() {
        if (this.houseCustList == null || houseCustList.size() == 0) {
            return;
        }
        int size = houseCustList.size();
        String[] cnameArray = new String[size];
        for (int i = 0; i < size; i++) {
            cnameArray[i] = houseCustList.get(i).getCname();
        }
        ListDialogFragment.show(this, "请选择客户", cnameArray, new OnListItemSelectedListener() {
            @Override
            public void onListItemSelected(String value, int position) {
                houseCustText.setText(value);
                selectedHouseCust = houseCustList.get(position);
            }
        });
    }

    /**
     * Blocks the estate picker until a city is chosen and passes the city id to it.
     */
    private void selectVillage() {
        if (cityId == 0) {
            ToastUtils.showResToastWithDuration(this, R.string.please_select_city, Toast.LENGTH_LONG);
        } else {
            Intent intent = new Intent();
            intent.setClass(this, SelectVillageActivity.class);
            intent.putExtra("city_id", cityId);
            intent.putExtra("from_bind_property", true);
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Final step shared by every submit path: it adds the optional customer id and the rent dates,
     * then posts to requestUrl.
     */
    private void postBinding(Map<String, Object> params) {
        if (this.selectedHouseCust != null) {
            params.put("cid", selectedHouseCust.getCid());
        }
        if (rentStartYear > 0) {
            // Dates are sent unpadded in year-month-day order with 1-based months, so month 3 and
            // day 5 become "-3-5" after the year.
            params.put("rent_start_time", rentStartYear + "-" + rentStartMonth + "-" + rentStartDay);
            params.put("rent_end_time", rentEndYear + "-" + rentEndMonth + "-" + rentEndDay);
        }
        BusinessApi.getInstance().postByUrl(params, requestUrl, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Drops the response if the screen is already closing, so no dialogs open on a
                // finishing activity.
                if (isFinishing()) {
                    return;
                }
                onBindSuccess();
            }

            @Override
            public void onError(Request call, ResponseException exception) {
                // Server code 200003 makes the same room be resubmitted as a complaint request
                // (is_complaint 1); any other error only shows a retry toast.
                if (exception.getCode() == 200003) {
                    submitComplaintBinding();
                } else {
                    ToastUtils.showTextToast(BindPropertyActivity.this, "关联失败，请重试");
                }
            }
        });
    }

    /**
     * 构建绑定请求参数
     */
    private void buildBindingRequest(String truename, String ownerMobile) {
        // Chooses between the QR endpoint and the plain binding endpoint and fills the matching
        // parameters. Some branches redirect to the complaint or department-warning paths instead
        // of posting.
        Map<String, Object> params = new HashMap<>();

        // QR码授权
        if (urlAuthorize != null && urlAuthorize.getRoom_id().equals(roomId)) {
            // The QR endpoint is used only when the current room matches the authorization's room.
            // Requests for it carry the QR string instead of room, estate and phone.
            requestUrl = "https://api.cottage-service.example/v13/cottage/binding/byscanqrcode";
            params.put("qrcode_string", urlAuthorize.getQrcode_string());

            // The identity check comes after requestUrl is set, so a stopped attempt leaves the QR
            // URL in place until the next writer replaces it.
            if (userIdentity == 0) {
                ToastUtils.showTextToast(this, "请选择您的身份信息");
                return;
            }
        } else {
            // Non-clerk rooms without an owner phone become complaint requests. Clerk rooms need
            // both department and job title, and then use the account itself as the owner phone.
            if (roomType != 3) {
                if (TextUtils.isEmpty(ownerMobile)) {
                    submitComplaintBinding();
                    return;
                }
            } else {
                if (TextUtils.isEmpty(department) || TextUtils.isEmpty(jobTitle)) {
                    showDepartmentWarning();
                    return;
                }
                ownerMobile = loginBean.account;
            }
            requestUrl = "https://api.cottage-service.example/v13/cottage/binding";
            params.put("room_id", roomId);
            params.put("village_id", villageId);
            params.put("ownermobile", ownerMobile);
        }

        // These fields are common to both endpoints. is_complaint is 0 here and 1 on the complaint
        // paths.
        params.put("user_id", userId);
        params.put("is_complaint", 0);
        params.put("user_truename", truename);
        params.put("user_identity", userIdentity);

        if (!TextUtils.isEmpty(jobTitle)) {
            params.put("jobtitle", jobTitle);
        }
        if (!TextUtils.isEmpty(department)) {
            params.put("department", department);
        }
        // Marks the request as part of the multi-house certification flow.
        if (userHouses != null && userHouses.size() != 0) {
            params.put("is_zhenjia", 1);
        }

        postBinding(params);
    }

    /**
     * Applies a "result" bundle passed at launch, the same way picker results are applied. It then
     * calls finishSelectionScreens(false) on the application.
     */
    private void loadResultBundle() {
        Bundle resultBundle = getIntent().getBundleExtra("result");
        if (resultBundle == null) {
            return;
        }
        applyCityVillage(resultBundle);
        applyRoom(resultBundle);
        ZJHApplication.getInstance().finishSelectionScreens(false);
    }

    /**
     * Copies city and estate ids and names from the bundle into fields and rows; a missing
     * CityVillageVo leaves them unchanged.
     */
    private void applyCityVillage(Bundle resultBundle) {
        CityVillageVo cityVillageVo = (CityVillageVo) resultBundle.getSerializable("city_village");
        if (cityVillageVo != null) {
            cityId = cityVillageVo.getCityID();
            cityName = cityVillageVo.getCityName();
            villageId = cityVillageVo.getVillageID();
            villageName = cityVillageVo.getVillageName();
            cityText.setText(cityName);
            villageText.setText(villageName);
        }
    }

    /**
     * Takes room id and address from the bundle. A room matching the QR authorization uses the
     * authorization's data and skips the server check; any other room sets its type (null counts
     * as 0), picks the layout and calls verifyProperty.
     */
    private void applyRoom(Bundle resultBundle) {
        RoomVo cottage = (RoomVo) resultBundle.getSerializable("cottage");
        if (cottage == null) {
            return;
        }
        roomId = cottage.getRoom_id();
        roomAddress = cottage.getRoom_address();

        if (urlAuthorize != null && urlAuthorize.getRoom_id().equals(roomId)) {
            fromAuthorize = true;
            applyAuthorizeRoom();
        } else {
            fromAuthorize = false;
            addressText.setText(roomAddress);
            roomType = cottage.getRoom_type() != null
                    ? cottage.getRoom_type().intValue() : 0;

            if (roomType == 3) {
                showClerkLayout();
            } else {
                showOwnerLayout();
            }
            verifyProperty();
        }
    }

    /**
     * Room type comes from the authorization (null counts as 0). Type 3 presets identity 6 because
     * the clerk layout has no radios to set it. The name defaults to the login's real name.
     */
    private void applyAuthorizeRoom() {
        roomType = urlAuthorize.getRoom_type() == null
                ? 0 : urlAuthorize.getRoom_type().intValue();
        if (roomType == 3) {
            showClerkLayout();
            userIdentity = 6;
        } else {
            showOwnerLayout();
        }
        ownerNameText.setText(loginBean.getTruename());
        saveButton.setText(R.string.confirm_to_bind);
    }

    /**
     * Priority order: an authorized room with identity 1 gets the service text, an authorized QR
     * room gets the accept text, another authorized room gets the has-authorize text, and an
     * unauthorized room always gets the plain text.
     */
    private void updateIdentityDesc() {
        if (isAuthorized) {
            if (userIdentity == 1) {
                identityDescText.setText(R.string.tips_phone_number_incorrect_service);
            } else if (fromAuthorize) {
                identityDescText.setText(R.string.tips_phone_number_incorrect_accept);
            } else {
                identityDescText.setText(R.string.tips_phone_number_has_authorize);
            }
        } else {
            identityDescText.setText(R.string.tips_phone_number_incorrect);
        }
    }

    /**
     * 解锁房产身份相关选项
     */
    private void enableRoleRadios() {
        // Called before every identity switch, so showBoundIdentity can lock the radios again
        // afterwards.
        ownerRadio.setEnabled(true);
        familyMemberRadio.setEnabled(true);
        renterRadio.setEnabled(true);
    }

    /**
     * 锁定房产身份相关选项
     */
    private void disableRoleRadios() {
        // Used for bound identities, so the recorded role cannot be changed from this form.
        ownerRadio.setEnabled(false);
        familyMemberRadio.setEnabled(false);
        renterRadio.setEnabled(false);
    }

    /**
     * Taken from the "size" extra; 1 means a single success ends the flow, 2 or more shows the
     * next-house dialog.
     */
    private int houseCount;

    /**
     * Fills the form from a passed-in house without a server call, then applies the same identity
     * switch that verifyProperty uses. Identities 5 and 6 pick the clerk layout and others the
     * owner layout.
     */
    private void applyUserHouse(UserHouseBean userHouse) {
        cityId = userHouse.getCity_id();
        cityName = userHouse.getCity_name();
        villageId = userHouse.getVillage_id();
        villageName = userHouse.getVillage_name();
        roomId = userHouse.getRoom_id();
        roomAddress = userHouse.getVillage_name() + userHouse.getPosition();
        cityText.setText(cityName);
        villageText.setText(villageName);
        addressText.setText(roomAddress);

        if (userHouse.getUser_identity() != null
                && (userHouse.getUser_identity().intValue() == 5
                || userHouse.getUser_identity().intValue() == 6)) {
            showClerkLayout();
        } else {
            showOwnerLayout();
        }

        // A missing identity counts as 0, which leads to the apply state below.
        userIdentity = userHouse.getUser_identity() == null ? 0 : userHouse.getUser_identity();

        // The house's stored name wins; the login's real name is the fallback when it is empty.
        String truename = TextUtils.isEmpty(userHouse.getUser_truename())
                ? loginBean.getTruename() : userHouse.getUser_truename();
        ownerNameText.setText(truename);
        enableRoleRadios();

        // 0 and 4 mean no binding yet, 5 and 6 are clerk roles, and every other value is a bound
        // owner, family member or renter.
        switch (userIdentity) {
            case 0:
            case 4:
                hasExistingBinding = false;
                showApplyState(truename);
                break;
            case 5:
            case 6:
                hasExistingBinding = true;
                showClerkIdentity(userIdentity, truename);
                break;
            default:
                hasExistingBinding = true;
                showBoundIdentity(truename, userIdentity);
                break;
        }
    }

    /**
     * Shows the form for an already-bound identity with the radios locked. 1 checks owner, 3
     * checks family member and 2 checks renter. Any identity other than 1 gets the "add"
     * description.
     */
    private void showBoundIdentity(String truename, int identity) {
        optionLayout.setVisibility(View.VISIBLE);
        nameLayout.setVisibility(View.VISIBLE);
        saveButton.setVisibility(View.VISIBLE);
        ownerNameText.setText(truename);
        saveButton.setText(R.string.confirm_to_bind);
        disableRoleRadios();
        if (identity == 1) {
            ownerRadio.setChecked(true);
            familyMemberRadio.setChecked(false);
            renterRadio.setChecked(false);
            identityDescText.setText(R.string.tips_phone_number_correct);
        } else {
            if (identity == 3) {
                ownerRadio.setChecked(false);
                familyMemberRadio.setChecked(true);
                renterRadio.setChecked(false);
            } else if (identity == 2) {
                ownerRadio.setChecked(false);
                familyMemberRadio.setChecked(false);
                renterRadio.setChecked(true);
            }
            identityDescText.setText(R.string.tips_phone_number_correct_add);
        }
    }

    /**
     * Identity 5 and 6 get different labels, and the department, job title and radio rows are
     * hidden. The button asks to apply.
     */
    private void showClerkIdentity(int identity, String truename) {
        if (identity == 5) {
            villageClerkLabel.setText("管理员");
        } else {
            villageClerkLabel.setText("职员");
        }
        rolesLayout.setVisibility(View.VISIBLE);
        branchLayout.setVisibility(View.GONE);
        clerkLayout.setVisibility(View.GONE);
        ownerOrRenterGroup.setVisibility(View.GONE);
        villageClerkLabel.setVisibility(View.VISIBLE);
        ownerNameText.setText(truename);
        saveButton.setText(R.string.apply_to_bind);
    }

    /**
     * Set when launched from the identity authentication screen; both exit paths then open the
     * main screen on page 4.
     */
    private boolean fromIdentityAuth;
    /**
     * Set when launched from the property switch screen; navigateAfterBind then returns RESULT_OK
     * to it instead of starting a new screen.
     */
    private boolean fromSwitchProperty;

    /**
     * The first button calls onSelected, which does nothing and so returns the user to the form.
     * The continue button calls onCanceled, which posts a complaint request without an owner
     * phone, adding department and job title only when they are filled.
     */
    private void showDepartmentWarning() {
        String dialogTitle = getResources().getString(R.string.tianding_warm_prompt);
        String dialogContent = getResources().getString(R.string.tianding_complete_department_info);

        showConfirmDialog(dialogTitle, dialogContent, true,
                R.string.tianding_back_to_input, R.string.tianding_continue_confirm,
                new ISimpleDialogListener() {
                    @Override
                    public void onSelected(int which) {
                    }

                    @Override
                    public void onCanceled(int which) {
                        String truename = ownerNameText.getText().toString().trim();
                        Map<String, Object> bindParams = new HashMap();
                        requestUrl = "https://api.cottage-service.example/v13/cottage/binding";
                        bindParams.put("room_id", roomId);
                        bindParams.put("village_id", villageId);
                        bindParams.put("user_id", userId);
                        bindParams.put("is_complaint", 1);
                        bindParams.put("user_truename", truename);
                        bindParams.put("user_identity", userIdentity);
                        if (!TextUtils.isEmpty(jobTitle)) {
                            bindParams.put("jobtitle", jobTitle);
                        }
                        if (!TextUtils.isEmpty(department)) {
                            bindParams.put("department", department);
                        }
                        postBinding(bindParams);
                    }
                }
        );
    }

    /**
     * Room type 3 forces identity 6 and the clerk label, because no radio can set it there.
     * checkAuthorizeExists then updates isAuthorized and the description later.
     */
    private void showApplyState(String truename) {
        if (roomType == 3) {
            showClerkLayout();
            userIdentity = 6;
            villageClerkLabel.setText("职员");
        } else {
            showOwnerLayout();
        }
        rolesLayout.setVisibility(View.VISIBLE);
        saveButton.setText(R.string.apply_to_bind);
        ownerNameText.setText(truename);
        checkAuthorizeExists();
    }

    /**
     * 提交房产认证申请
     */
    private void submitComplaintBinding() {
        // Builds a complaint request (is_complaint 1) for the current room. An identity of 0 or an
        // empty name shows a toast and sends nothing.
        String truename = ownerNameText.getText().toString().trim();
        Map<String, Object> bindParams = new HashMap();
        requestUrl = "https://api.cottage-service.example/v13/cottage/binding";
        bindParams.put("room_id", roomId);
        bindParams.put("village_id", villageId);
        bindParams.put("user_id", userId);
        bindParams.put("is_complaint", 1);
        bindParams.put("user_truename", truename);

        if (userIdentity == 0) {
            ToastUtils.showTextToast(this, "请选择您的身份");
            return;
        }
        bindParams.put("user_identity", userIdentity);
        if (TextUtils.isEmpty(truename)) {
            ToastUtils.showResToast(getApplicationContext(), R.string.please_input_name);
        } else {
            postBinding(bindParams);
        }
    }

    /**
     * Multi-house flow first: with a non-empty house list the method always returns inside that
     * block. After that come the single-room outcomes.
     */
    private void onBindSuccess() {
        if (userHouses != null && userHouses.size() != 0) {
            SPUtils.getInstance().putBoolean("bind_cottage", true);
            // With one house left, success opens the main screen on page 4 and stores both
            // "bind_cottage" and "property_certify" as true.
            if (houseCount == 1) {
                ToastUtils.showTextToast(this, "关联成功");
                Intent intent = new Intent(this, MainActivity.class);
                if (getIntent() != null &&
                        getIntent().getBooleanExtra("from_settingpwd", false)) {
                    intent.putExtra("from_where", "IdentityAuthenticationActivity");
                }
                intent.putExtra("show_page_index", 4);
                SPUtils.getInstance().putBoolean("property_certify", true);
                startActivity(intent);
                finish();
            } else if (houseCount >= 2) {
                // 弹框提醒
                final CommonDialog commonDialog = new CommonDialog(this, true,
                        true, "认证成功", "该房产已认证成功，是否需要认证下一个房产?",
                        "确认", "取消", Color.parseColor("#ffffff"), R.drawable.pic_pop_up_success);
                commonDialog.setListener(new CommonDialog.DialogClickListener() {
                    @Override
                    public void onConfirm() {
                        // With exactly two houses, confirm loads the house not opened at launch
                        // (index 1 if the launch position was 0, else index 0) and lowers
                        // houseCount to 1. The next success then takes the single-house branch.
                        // More than two houses just finishes.
                        if (houseCount == 2) {
                            if (getIntent().getIntExtra("position", 0) == 0) {
                                applyUserHouse(userHouses.get(1));
                            } else {
                                applyUserHouse(userHouses.get(0));
                            }

                            houseCount--;
                        } else {
                            finish();
                        }
                    }

                    @Override
                    public void onCancel() {
                        // Marks the dismissal so finishAndNavigate does not run its early finish
                        // check.
                        dialogDismissed = true;
                        finishAndNavigate();
                    }
                });
                commonDialog.show();
            }
            return;
        }
        String title;
        String discription;
        // Already-bound users and QR rooms need no review, so they get a toast, the flag is stored
        // and the screen leaves directly.
        if (hasExistingBinding || fromAuthorize) {
            ToastUtils.showTextToast(this, "关联成功");
            SPUtils.getInstance().putBoolean("bind_cottage", true);
            finishAndNavigate();
            return;
        } else {
            // Renters and family members get the owner-authorization wording only when the room is
            // authorized. Owners get the community service text. Clerk identities get the
            // service-or-admin text.
            if (userIdentity == 2 || userIdentity == 3) {
                discription = isAuthorized
                        ? getResources().getString(R.string.tianding_community_service_or_authorize)
                        : getResources().getString(R.string.tianding_community_service);
            } else if (userIdentity == 1) {
                discription = getResources().getString(R.string.tianding_community_service);
            } else {
                discription = getResources().getString(R.string.tianding_community_service_or_admin);
            }
        }
        title = getResources().getString(R.string.tianding_submit_success);

        // Because && binds tighter than ||, this is true for every identity except 1. Only owners
        // get the one-button dialog; everyone else can also ask notifyServiceAndOwner to notify.
        if ((userIdentity == 2 || userIdentity == 3)
                && isAuthorized || userIdentity != 1) {
            showConfirmDialog(title, discription, false, R.string.notice_him,
                    R.string.tianding_know,
                    new ISimpleDialogListener() {
                        @Override
                        public void onSelected(int which) {
                            notifyServiceAndOwner();
                        }

                        @Override
                        public void onCanceled(int which) {
                            navigateAfterBind();
                        }
                    });
        } else {
            // Owners see one button that navigates; the cancel callback does nothing.
            showConfirmDialog(title, discription,
                    false, R.string.tianding_know, new ISimpleDialogListener() {
                        @Override
                        public void onSelected(int which) {
                            navigateAfterBind();
                        }

                        @Override
                        public void onCanceled(int which) {

                        }
                    });
        }
    }

    /**
     * 查询当前账号在所选房产下的身份信息
     */
    private void verifyProperty() {
        // Shows a loading dialog, then asks the server for this account's identity on the room.
        // Success or failure both make the option, name and save rows visible.
        if (loginBean == null || roomId == null) {
            return;
        }
        showLoadingDialog();
        final String account = loginBean.getAccount();
        BusinessApi.getInstance().verifyProperty(account, roomId, new ResponseCallback<PropertyVerifyBean>() {
            @Override
            public void onSuccess(PropertyVerifyBean resultData) {
                if (isFinishing()) {
                    return;
                }
                dismissLoadingDialog();
                optionLayout.setVisibility(View.VISIBLE);
                nameLayout.setVisibility(View.VISIBLE);
                saveButton.setVisibility(View.VISIBLE);
                // A null result leaves the form visible with whatever identity and layout were
                // already set.
                if (resultData == null) {
                    return;
                }
                // Same mapping as applyUserHouse: a null identity becomes 0, and the server's name
                // wins over the login name when present.
                userIdentity = resultData.getUser_identity() == null ? 0
                        : resultData.getUser_identity();

                String truename = TextUtils.isEmpty(resultData.getUser_truename())
                        ? loginBean.getTruename() : resultData.getUser_truename();

                enableRoleRadios();

                switch (userIdentity) {
                    case 0:
                    case 4:
                        hasExistingBinding = false;
                        showApplyState(truename);
                        break;
                    case 5:
                    case 6:
                        hasExistingBinding = true;
                        showClerkIdentity(userIdentity, truename);
                        break;
                    default:
                        hasExistingBinding = true;
                        showBoundIdentity(truename, userIdentity);
                }
            }

            @Override
            public void onError(Request call, ResponseException exception) {
                dismissLoadingDialog();
                optionLayout.setVisibility(View.VISIBLE);
                nameLayout.setVisibility(View.VISIBLE);
                saveButton.setVisibility(View.VISIBLE);
                ToastUtils.showResToast(BindPropertyActivity.this, R.string.network_unavailable);
            }
        });
    }

    /**
     * The starting sources are tried in order and the first one present wins: PropertyBean, then
     * QR authorization, then user house list, then a "result" bundle.
     */
    private void initData() {
        loginBean = ZJHApplication.getInstance().getLoginInfo();
        if (loginBean != null) {
            userId = loginBean.getUserID();
        }
        propertyBean = (PropertyBean) getIntent().getSerializableExtra("property_bean");
        userHouses = (List<UserHouseBean>) getIntent().getSerializableExtra("user_house_bean");
        urlAuthorize = (UrlAuthorize) getIntent().getSerializableExtra("UrlAuthorize_bean");
        houseCount = getIntent().getIntExtra("size", 0);

        String flag = getIntent().getStringExtra("from_where");
        // Coming from identity authentication also closes the login screens, as does the user
        // house path below.
        if (flag != null && "IdentityAuthenticationActivity".equals(flag)) {
            fromIdentityAuth = true;
            ZJHApplication.getInstance().finishLoginActivities();
        } else if (flag != null && "SwitchPropertyActivity".equals(flag)) {
            fromSwitchProperty = true;
        }

        if (initFromPropertyBean()) {
            return;
        }
        if (initFromUrlAuthorize()) {
            return;
        }
        // The "position" extra picks which house is shown first. onBindSuccess reads it again to
        // pick the second house.
        if (userHouses != null && userHouses.size() != 0) {
            ZJHApplication.getInstance().finishLoginActivities();
            int position = getIntent().getIntExtra("position", 0);
            applyUserHouse(userHouses.get(position));
            return;
        }
        loadResultBundle();
        if (roomId == null) {
            // Until a room is chosen the form shows the city, estate and room rows only.
            optionLayout.setVisibility(View.GONE);
            nameLayout.setVisibility(View.GONE);
            saveButton.setVisibility(View.GONE);
        }
    }

    /**
     * Connects rows, the save button and the date pickers to onClick. It also adds the owner radio
     * touch check and the identity radio group listener.
     */
    private void initListener() {
        cityLayout.setOnClickListener(this);
        villageLayout.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        rolesLayout.setOnClickListener(this);
        nameLayout.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        branchLayout.setOnClickListener(this);
        clerkLayout.setOnClickListener(this);
        successToast.setOnClickListener(this);
        houseCustLayout.setOnClickListener(this);
        startTimeLayout.setOnClickListener(this);
        endTimeLayout.setOnClickListener(this);
        ownerRadio.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only a press on an unchecked owner radio in an authorized room is intercepted.
                // Returning true consumes the touch, so the radio stays unchecked until the dialog
                // answer sets it.
                if (event.getAction() != MotionEvent.ACTION_DOWN
                        || ownerRadio.isChecked() || !isAuthorized) {
                    return false;
                }
                showAuthorizeChoice();
                return true;
            }
        });
        ownerOrRenterGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps each radio to its identity: family member 3, renter 2, owner 1. Only
                // renters see the rent-date row.
                switch (checkedId) {
                    case R.id.property_family_member:
                        userIdentity = 3;
                        rentTimeLayout.setVisibility(View.GONE);
                        break;
                    case R.id.property_renter:
                        userIdentity = 2;
                        rentTimeLayout.setVisibility(View.VISIBLE);
                        break;
                    case R.id.property_owner:
                        userIdentity = 1;
                        rentTimeLayout.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
                // Any identity change refreshes the description and switches the button text to
                // the apply wording.
                updateIdentityDesc();
                saveButton.setText(R.string.apply_to_bind);
            }
        });
    }

    /**
     * Binds every view field. It must run before initData, which writes into these views.
     */
    private void initView() {
        cityLayout = (RelativeLayout) findViewById(R.id.rl_property_city);
        villageLayout = (RelativeLayout) findViewById(R.id.rl_property_village);
        addressLayout = (RelativeLayout) findViewById(R.id.rl_property_address);
        rolesLayout = (RelativeLayout) findViewById(R.id.rl_property_roles);
        nameLayout = (RelativeLayout) findViewById(R.id.rl_property_name);
        branchLayout = (RelativeLayout) findViewById(R.id.bind_layout_branch);
        clerkLayout = (RelativeLayout) findViewById(R.id.bind_layout_clerk);
        optionLayout = (LinearLayout) findViewById(R.id.ll_property_option_layout);
        saveButton = (Button) findViewById(R.id.btn_property_save);
        cityText = (TextView) findViewById(R.id.property_my_location_city);
        villageText = (TextView) findViewById(R.id.property_my_location_village);
        addressText = (TextView) findViewById(R.id.property_my_location_address);
        houseCustText = (TextView) findViewById(R.id.property_house_cust);
        houseCustLayout = (RelativeLayout) findViewById(R.id.rl_house_cust);
        villageClerkLabel = (TextView) findViewById(R.id.bind_village_clerk);
        branchText = (TextView) findViewById(R.id.bind_text_branch);
        clerkText = (TextView) findViewById(R.id.bind_text_clerk);
        ownerOrRenterGroup = (RadioGroup) findViewById(R.id.owner_or_renter);
        familyMemberRadio = (RadioButton) findViewById(R.id.property_family_member);
        renterRadio = (RadioButton) findViewById(R.id.property_renter);
        ownerRadio = (RadioButton) findViewById(R.id.property_owner);
        ownerNameText = (TextView) findViewById(R.id.tv_property_owner_name);
        identityDescText = (TextView) findViewById(R.id.tv_idenity_des);
        successToast = (LinearLayout) findViewById(R.id.ll_success_toast);
        rentTimeLayout = (LinearLayout) findViewById(R.id.ll_rent_time);
        startTimeLayout = (RelativeLayout) findViewById(R.id.rl_add_household_start_time);
        startTimeText = (TextView) findViewById(R.id.add_household_start_time);
        endTimeLayout = (RelativeLayout) findViewById(R.id.rl_add_household_end_time);
        endTimeText = (TextView) findViewById(R.id.add_household_end_time);
    }

    /**
     * The yes button checks the owner radio and the no button checks family member. Either one
     * fires the group listener and sets userIdentity.
     */
    private void showAuthorizeChoice() {
        String title = getResources().getString(R.string.tianding_warm_prompt);
        String discription = getResources().getString(R.string.tianding_choose_authorize);
        showConfirmDialog(title, discription, true, R.string.tianding_yes, R.string.tianding_no,
                new ISimpleDialogListener() {
                    @Override
                    public void onSelected(int which) {
                        ownerRadio.setChecked(true);
                    }

                    @Override
                    public void onCanceled(int which) {
                        familyMemberRadio.setChecked(true);
                    }
                });
    }

    /**
     * Calls finishSelectionScreens(true) on the application, then leaves in one of three ways:
     * result back to the switch screen, main screen page 4 in a fresh task for identity
     * authentication, or the switch screen with quick open door for everyone else.
     */
    private void navigateAfterBind() {
        ZJHApplication.getInstance().finishSelectionScreens(true);
        if (getIntent() != null && fromSwitchProperty) {
            setResult(RESULT_OK);
            finish();
            return;
        }
        if (fromIdentityAuth) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("from_where", "IdentityAuthenticationActivity");
            intent.putExtra("show_page_index", 4);
            // NEW_TASK with CLEAR_TASK removes every other activity of the task, so back does not
            // return to the authentication screens.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(this, SwitchPropertyActivity.class);
            intent.putExtra("quick_open_door", true);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Starts the request and returns false at once; isAuthorized is only known when the callback
     * runs. Isexist 0 means not authorized and any other value means authorized. An error clears
     * the flag without updating the description.
     */
    private boolean checkAuthorizeExists() {
        BusinessApi.getInstance().getAuthorizeisExitLists(String.valueOf(roomId),
                new ResponseCallback<AuthorizeisExitBean>() {
                    @Override
                    public void onSuccess(AuthorizeisExitBean result) {
                        if (result.getIsexist() == 0) {
                            isAuthorized = false;
                        } else {
                            isAuthorized = true;
                        }
                        updateIdentityDesc();
                    }

                    @Override
                    public void onError(Request call, ResponseException exception) {
                        isAuthorized = false;
                    }
                });
        return false;
    }

    /**
     * Clears the previous room's customer before the request so it is never sent with a new room.
     * One customer is selected silently with its row hidden; more than one shows the row so the
     * user must choose.
     */
    private void loadHouseCustList() {
        selectedHouseCust = null;
        houseCustList = null;
        houseCustLayout.setVisibility(View.GONE);
        BusinessApi.getInstance().getHouseCustomers(roomId, new ResponseCallback<HouseCustListBean>() {
            @Override
            public void onSuccess(HouseCustListBean result) {
                if (result == null) {
                    return;
                }
                if (result.getNum() == 1) {
                    selectedHouseCust = result.getList().get(0);
                } else if (result != null && result.getNum() > 1) {
                    houseCustLayout.setVisibility(View.VISIBLE);
                    houseCustList = result.getList();
                }
            }

            @Override
            public void onError(Request call, ResponseException exception) {

            }
        });
    }

    /**
     * Copies location ids and names from the PropertyBean; empty names are not written, so the
     * rows keep their current text.
     */
    private void applyPropertyLocation() {
        cityId = propertyBean.getCity_id();
        cityName = propertyBean.getCity_name();
        villageId = propertyBean.getVillage_id();
        villageName = propertyBean.getVillage_name();

        if (!TextUtils.isEmpty(cityName)) {
            cityText.setText(cityName);
        }
        if (!TextUtils.isEmpty(villageName)) {
            villageText.setText(villageName);
        }
    }

    /**
     * Clerk rows replace the identity radios and description; department and job title become
     * editable.
     */
    private void showClerkLayout() {
        branchLayout.setVisibility(View.VISIBLE);
        clerkLayout.setVisibility(View.VISIBLE);
        ownerOrRenterGroup.setVisibility(View.GONE);
        villageClerkLabel.setVisibility(View.VISIBLE);
        identityDescText.setVisibility(View.GONE);
    }

    /**
     * Owner layout: identity radios and description visible, clerk rows hidden.
     */
    private void showOwnerLayout() {
        villageClerkLabel.setVisibility(View.GONE);
        ownerOrRenterGroup.setVisibility(View.VISIBLE);
        branchLayout.setVisibility(View.GONE);
        clerkLayout.setVisibility(View.GONE);
        ownerRadio.setVisibility(View.VISIBLE);
        identityDescText.setVisibility(View.VISIBLE);
    }

    /**
     * Uses only the first cottage of the PropertyBean and makes no server call, so the form stays
     * visible with the login's real name. A stored identity of 5 or 6 also sets room type 3, so
     * submitting requires department and job title.
     */
    private boolean initFromPropertyBean() {
        if (propertyBean == null) {
            return false;
        }
        applyPropertyLocation();
        PropertyBean.CottageBean cottageBean = propertyBean.getCottage().get(0);
        roomId = cottageBean.getRoom_id();
        roomAddress = cottageBean.getRoom_address();
        addressText.setText(roomAddress);
        int user_identity = cottageBean.getUser_identity() == null ? 0
                : cottageBean.getUser_identity();

        ownerNameText.setText(loginBean.getTruename());

        if (user_identity == 5
                || user_identity == 6) {
            showClerkLayout();
            userIdentity = user_identity;
            roomType = 3;
        } else {
            showOwnerLayout();
        }
        return true;
    }

    /**
     * Fills the form from the QR authorization and locks the owner radio. verifyProperty then
     * runs, and its success callback calls enableRoleRadios again before switching identity.
     */
    private boolean initFromUrlAuthorize() {
        if (urlAuthorize == null) {
            fromAuthorize = false;
            return false;
        }
        cityId = urlAuthorize.getCity_id();
        cityName = urlAuthorize.getCity_name();
        villageId = urlAuthorize.getVillage_id();
        villageName = urlAuthorize.getVillage_name();
        roomId = urlAuthorize.getRoom_id();
        roomAddress = urlAuthorize.getRoom_address();
        addressText.setText(roomAddress);
        cityText.setText(cityName);
        villageText.setText(villageName);
        applyAuthorizeRoom();

        fromAuthorize = true;
        identityDescText.setText(R.string.tips_phone_number_incorrect_accept);
        ownerRadio.setEnabled(false);
        verifyProperty();
        return true;
    }

    /**
     * The title bar back arrow uses the same exit logic as the system back key.
     */
    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTitleWithBack(R.string.cottage_authentication, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAndNavigate();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled pickers and results without data change nothing.
        if (data == null || resultCode != RESULT_OK) {
            return;
        }
        Bundle resultBundle = data.getBundleExtra("result");
        switch (requestCode) {
            // A new city, estate or room replaces the location, re-checks the room and reloads the
            // customers for it.
            case 1:
                if (resultBundle == null) {
                    return;
                }
                applyCityVillage(resultBundle);
                applyRoom(resultBundle);
                loadHouseCustList();
                break;
            case 2:
                applyRoom(resultBundle);
                break;
            // Request codes 3, 6 and 7 return plain strings under "result", not a bundle.
            case 3:
                String name = data.getStringExtra("result");
                ownerNameText.setText(name);
                break;
            case 6:
                department = data.getStringExtra("result");
                branchText.setText(department);
                break;
            case 7:
                jobTitle = data.getStringExtra("result");
                clerkText.setText(jobTitle);
                break;
            default:
                break;
        }
        // When the identity radios are not shown, as in the clerk layout, the button switches to
        // the confirm wording after any edit.
        if (!ownerOrRenterGroup.isShown()) {
            saveButton.setText(R.string.confirm_to_bind);
        }
    }

    /**
     * Back never pops directly; finishAndNavigate decides where the user goes.
     */
    @Override
    public void onBackPressed() {
        finishAndNavigate();
    }

    @Override
    public void onClick(android.view.View v) {
        // Dispatches each click by view id; ids without a case do nothing.
        switch (v.getId()) {
            case R.id.bind_layout_branch:
                editBranch();
                break;
            case R.id.btn_property_save:
                submitForm();
                break;
            case R.id.bind_layout_clerk:
                editJobTitle();
                break;
            case R.id.rl_property_city:
                selectCity();
                break;
            case R.id.rl_property_address:
                selectUnit();
                break;
            case R.id.rl_property_village:
                selectVillage();
                break;
            case R.id.rl_property_name:
                editTrueName();
                break;
            case R.id.rl_house_cust:
                showHouseCustDialog();
                break;
            case R.id.rl_add_household_start_time:
                // isAdded prevents showing the same dialog fragment twice when the row is tapped
                // quickly.
                if (!startDatePicker.isAdded()) {
                    startDatePicker.show(getFragmentManager(), "TAG");
                }
                break;
            case R.id.rl_add_household_end_time:
                if (!endDatePicker.isAdded()) {
                    endDatePicker.show(getFragmentManager(), "TAG");
                }
                break;
            case R.id.ll_success_toast:
                finishAndNavigate();
                break;
            default:
                return;
        }
    }

    /**
     * initListener runs after initData, so radio checks made synchronously in initData do not fire
     * the listener that would recompute the description and relabel the button. The customer list
     * is loaded for whatever room initData set.
     */
    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        initListener();
        loadHouseCustList();
    }

    /**
     * When a house list exists, the "property_certify" extra is true and the next-house dialog was
     * not cancelled, finish is called early. finish does not return, so the branches below still
     * run and choose the result or next screen.
     */
    public void finishAndNavigate() {
        if (!dialogDismissed) {
            if (userHouses != null && userHouses.size() != 0) {
                boolean authorize = getIntent().getBooleanExtra("property_certify", false);
                if (authorize) {
                    finish();
                }
            }
        }
        ZJHApplication.getInstance().finishSelectionScreens(true);
        // Identity authentication or a "from_settingpwd" launch goes to the main screen on page 4.
        if (fromIdentityAuth || (getIntent() != null
                && getIntent().getBooleanExtra("from_settingpwd", false))) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("from_where", "IdentityAuthenticationActivity");
            intent.putExtra("show_page_index", 4);
            startActivity(intent);
            finish();
        } else if (getIntent() != null && getIntent().getStringExtra("action") != null) {
            Intent intent = getIntent();
            intent.putExtra("action", getIntent().getStringExtra("action"));
            setResult(RESULT_OK, intent);
            finish();
        } else if (userHouses != null && userHouses.size() != 0) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
            setResult(RESULT_OK, new Intent());
            finish();
        } else {
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    /**
     * Zero means the date was not picked. Months are stored 1-based, and these values go into the
     * rent date parameters unchanged.
     */
    int rentStartYear;
    int rentStartMonth;
    int rentStartDay;
    int rentEndYear;
    int rentEndMonth;
    int rentEndDay;

    /**
     * Read when the fields are initialised, so both pickers open on the screen's creation day.
     */
    Calendar calendar = Calendar.getInstance();
    /**
     * The picker reports a 0-based month, as it is seeded with Calendar.MONTH, so one is added
     * before storing. Picking year Y, month index 2, day 5 shows "-3-5" after the year.
     */
    final DatePickerDialog startDatePicker = DatePickerDialog.newInstance(
            new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePickerDialog datePickerDialog,
                                      int year, int month, int day) {
                    rentStartYear = year;
                    rentStartMonth = month + 1;
                    rentStartDay = day;
                    startTimeText.setText(
                            rentStartYear + "-" + rentStartMonth + "-" + rentStartDay);
                    startTimeText.setTextColor(ContextCompat.getColor(
                            BindPropertyActivity.this, R.color.color_14C9CC));
                }
            }, calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH));

    /**
     * Rejects an end before the start and leaves the stored end unchanged. If no start was picked,
     * the start values are 0, so any real date passes.
     */
    final DatePickerDialog endDatePicker = DatePickerDialog.newInstance(
            new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePickerDialog datePickerDialog,
                                      int year, int month, int day) {
                    if (!isDateNotBefore(year, rentStartYear, month + 1,
                            rentStartMonth, day, rentStartDay)) {
                        ToastUtils.showTextToast(BindPropertyActivity.this,
                                "结束日期必须大于开始日期");
                        return;
                    }
                    rentEndYear = year;
                    rentEndMonth = month + 1;
                    rentEndDay = day;
                    endTimeText.setText(rentEndYear + "-" + rentEndMonth + "-" + rentEndDay);
                    endTimeText.setTextColor(ContextCompat.getColor(
                            BindPropertyActivity.this, R.color.color_14C9CC));
                }
            }, calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH));

    /**
     * 比较2个日期大小
     */
    private boolean isDateNotBefore(int year, int startYear, int month,
                                    int startMonth, int day, int startDay) {
        // Compares year, then month, then day; equal dates return true. For example, month 3 day 9
        // against month 3 day 10 in the same year returns false, and month 4 day 1 returns true.
        if (year > startYear) {
            return true;
        } else if (year == startYear) {
            if (month > startMonth) {
                return true;
            } else if (month == startMonth) {
                if (day >= startDay)
                    return true;
            }
        }
        return false;
    }
}
