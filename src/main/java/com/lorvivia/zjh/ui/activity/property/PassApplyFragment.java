/*
 * Lets a resident request a visitor pass by picking one of their rooms from a drop-down, a visit
 * date from a date picker and a visitor count, then submitting to get a QR code image that can be
 * sent by SMS or shared to WeChat. onCreateView inflates the layout, and onActivityCreated then
 * runs bindViews before initData, because initData writes into views that bindViews looks up.
 * submitApply reads the chosen room and the three inputs, checks them with validateInput and posts
 * them through BusinessApi. On success it stores the result for the SMS and WeChat actions and
 * asks the sibling history fragment to reload. The dateInvalid flag written by the date picker is
 * state that submission reads later.
 */
package com.lorvivia.zjh.ui.activity.property;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.api.VillageManager;
import com.lorvivia.zjh.bridge.ApplyPassResult;
import com.lorvivia.zjh.bridge.CottageBean;
import com.lorvivia.zjh.bridge.LoginJsonBean;
import com.lorvivia.zjh.thirdparty.share.wechat.ShareHelper;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.BaseFragment;
import com.lorvivia.zjh.ui.view.spannerpopwindow.AbstractSpinerAdapter;
import com.lorvivia.zjh.ui.view.spannerpopwindow.SpinerPopWindow;
import com.lorvivia.zjh.utils.DateUtils2;
import com.lorvivia.zjh.utils.ImageLoaderUtils;
import com.lorvivia.zjh.utils.KeyboardUtils;
import com.lorvivia.zjh.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import mirko.android.datetimepicker.date.DatePickerDialog;

import okhttp3.Request;

/**
 * The host activity must be a VisitorsApplyActivity, because onAttach casts to it to register the
 * touch listener.
 */
@SuppressLint("InflateParams")
public class PassApplyFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;
    private TextView addressText;
    private TextView visitTimeText;
    private EditText visitorNumberEdit;
    private Button uploadButton;
    private LinearLayout qrCodeLayout;
    private ImageView qrCodeImage;
    private TextView warningText;

    /**
     * Last count parsed by the text watcher, used only to colour the field and toggle the warning;
     * submitApply parses the field text again on its own.
     */
    private int visitorCount;

    private SpinerPopWindow popWindow;
    private AbstractSpinerAdapter<SelectCottageActivity.CottageVo> adapter;
    private List<SelectCottageActivity.CottageVo> cottages = new ArrayList<SelectCottageActivity.CottageVo>();
    /**
     * Stays null until the user picks a room, so a submit before any pick fails the address check
     * in validateInput.
     */
    private SelectCottageActivity.CottageVo selectedCottage = null;
    /**
     * Must stay declared above datePickerDialog: field initializers run in textual order, and the
     * dialog's initializer reads this calendar for its starting date.
     */
    private final Calendar calendar = Calendar.getInstance();

    /**
     * Set by the date picker when a past date is chosen and checked at submit time, because the
     * visit-time text then holds a warning message instead of a date.
     */
    private boolean dateInvalid = false;

    /**
     * Null until a submission succeeds; shareToWechat reads the village name and share URL from
     * it.
     */
    private ApplyPassResult applyResult;
    /**
     * Also null until a successful submission, and used as the SMS body by the send-by-SMS button.
     */
    private String qrCodeUrl;

    /**
     * Indexes outside the list are ignored, which leaves the previous selection and address text
     * as they were.
     */
    private void selectCottage(int pos) {
        if (pos >= 0 && pos <= cottages.size() - 1) {
            SelectCottageActivity.CottageVo cottage = cottages.get(pos);
            selectedCottage = cottage;
            addressText.setText(cottage.getName());
        }
    }

    private void showAddressDropDown() {
        // Makes the pop-up exactly as wide as the address field it drops down from.
        popWindow.setWidth(addressText.getWidth());
        popWindow.showAsDropDown(addressText);
    }

    /**
     * Looks up the history fragment by its "pass_history" tag in the same fragment manager and
     * reloads it so the new pass appears; if no fragment has that tag, nothing happens.
     */
    private void refreshPassHistory() {
        PassHistoryFragment passHistoryFragment = (PassHistoryFragment) getFragmentManager().findFragmentByTag(
                "pass_history");
        if (passHistoryFragment != null) {
            passHistoryFragment.refresh();
        }
    }

    /**
     * Built once when the fragment is constructed, so its initial date is the construction date
     * rather than the date at the moment the picker is opened.
     */
    final DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
            new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePickerDialog dialog, int year, int month,
                        int day) {
                    // A fresh Calendar is read on each pick so the comparison uses the current
                    // date, not the date when the dialog was built.
                    Calendar calendar = Calendar.getInstance();
                    int currentYear = calendar.get(Calendar.YEAR);
                    int currentMonth = calendar.get(Calendar.MONTH);
                    int currentDay = calendar.get(Calendar.DATE);
                    if (isDateAfterOrEqual(year, currentYear, month, currentMonth, day,
                            currentDay)) {
                        dateInvalid = false;
                        // The picker's month is zero-based, hence the +1; for example month 0 and
                        // day 5 give "…-01-05".
                        visitTimeText.setText(padTwoDigits(year) + "-"
                                + padTwoDigits(month + 1) + "-" + padTwoDigits(day));
                        visitTimeText.setTextColor(getResources().getColor(
                                R.color.text_color5));
                    } else {
                        // The text now holds a warning instead of a date, so the non-empty check
                        // in validateInput would pass, and this flag is what blocks submission.
                        dateInvalid = true;
                        visitTimeText.setText(R.string.please_select_correct_visit_date);
                        visitTimeText.setTextColor(getResources().getColor(
                                R.color.red_text));
                    }

                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DATE));

    /**
     * Checks run in a fixed order (room, then date present, then date not in the past, then count)
     * and only the first failure is shown as a toast.
     */
    private boolean validateInput(Long targetVillageId, Long targetRoomId,
            String selectedPosInfo, String selectedTime, int visitorNumber) {
        if (targetVillageId == null || targetRoomId == null || selectedPosInfo == null) {
            ToastUtils.showToast(getActivity(), R.string.please_select_address, Toast.LENGTH_LONG);
            return false;
        }

        if (TextUtils.isEmpty(selectedTime)) {
            ToastUtils.showToast(getActivity(), R.string.please_select_visit_date,
                    Toast.LENGTH_LONG);
            return false;
        }

        if (dateInvalid) {
            ToastUtils.showToast(getActivity(), R.string.please_select_correct_visit_date,
                    Toast.LENGTH_LONG);
            return false;
        }

        // The accepted range is 1 to 250; an empty field arrives as 0 and a field of more than
        // nine digits arrives as Integer.MAX_VALUE, so both fail here.
        if (visitorNumber <= 0 || visitorNumber > 250) {
            ToastUtils.showToast(getActivity(), R.string.please_select_visitor_number,
                    Toast.LENGTH_LONG);
            return false;
        }
        return true;
    }

    private void initData() {
        // Defaults the visit time to today in the same yyyy-MM-dd form the picker writes, so an
        // untouched date passes validation.
        visitTimeText.setText(DateUtils2.format(System.currentTimeMillis(), "yyyy-MM-dd"));
        popWindow = new SpinerPopWindow(getActivity());
        adapter = new CottageSpinerAdapter(getActivity());

        popWindow.setAdapter(adapter);
        popWindow.setOnItemSelectListener(new AbstractSpinerAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelected(int pos) {
                selectCottage(pos);
            }
        });
        // The drop-down lists the user's rooms, built as ThingsPassApplyActivity builds them.
        List<CottageBean> cottageBeans = VillageManager.getInstance().getCottages();
        cottages.clear();
        if (cottageBeans != null) {
            for (CottageBean cottageBean : cottageBeans) {
                SelectCottageActivity.CottageVo cottageVo = new SelectCottageActivity.CottageVo();
                cottageVo.setRoom_id(cottageBean.getRoom_id());
                // The drop-down label, and therefore the position text later sent to the server,
                // is the room name followed directly by its address with no separator.
                cottageVo.setName(cottageBean.getName() + cottageBean.getAddress());
                cottageVo.setVillageID(cottageBean.getVillageID());
                cottages.add(cottageVo);
            }
        }
        adapter.refreshData(cottages, -1);
    }

    /**
     * The village and room IDs are added only when non-null, and userID only when login info and
     * its user ID both exist.
     */
    private Map<String, Object> buildApplyParams(Long targetVillageId, Long targetRoomId,
            String visitPosition, String visitTime, int visitorNumbers) {
        Map<String, Object> params = new HashMap<String, Object>();
        if (targetVillageId != null) {
            params.put("villageID", targetVillageId);
        }

        if (targetRoomId != null) {
            params.put("cottageID", targetRoomId);
        }

        params.put("position", visitPosition);
        params.put("passTime", visitTime);
        params.put("nums", visitorNumbers);

        LoginJsonBean info = ZJHApplication.getInstance().getLoginInfo();
        if (info != null) {
            Long userID = info.getUserID();
            if (userID != null) {
                params.put("userID", userID);
            }
        }

        // The same type value the history list sends, so a pass created here shows up in that
        // list.
        params.put("type", 1);

        return params;
    }

    private void bindViews() {
        addressText = (TextView) rootView.findViewById(R.id.tv_owner_address);
        visitTimeText = (TextView) rootView.findViewById(R.id.tv_visit_time);
        visitorNumberEdit = (EditText) rootView.findViewById(R.id.tv_visitor_number);
        uploadButton = (Button) rootView.findViewById(R.id.btn_apply_visit_upload);
        qrCodeLayout = (LinearLayout) rootView.findViewById(R.id.ll_qr_code_layout);
        qrCodeImage = (ImageView) rootView.findViewById(R.id.iv_qr_code_image);
        Button sendBySmsButton = (Button) rootView.findViewById(R.id.btn_send_by_sms);
        Button sendByWeichatButton = (Button) rootView.findViewById(R.id.btn_send_by_weichat);
        warningText = (TextView) rootView.findViewById(R.id.tv_warning);

        addressText.setOnClickListener(this);
        visitTimeText.setOnClickListener(this);
        visitorNumberEdit.setOnClickListener(this);
        uploadButton.setOnClickListener(this);
        sendBySmsButton.setOnClickListener(this);
        sendByWeichatButton.setOnClickListener(this);

        // Normalises what the user types: only positive integers without a leading zero are kept,
        // and counts above 250 turn the text red and show the warning.
        visitorNumberEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Examples: "12" matches; "0" and "05" fail and clear the field.
                Pattern p = Pattern.compile("^[1-9]\\d*$");
                if (!TextUtils.isEmpty(editable.toString())) {
                    // The listener removes itself before calling setText and adds itself back
                    // afterwards; otherwise its own edits would re-enter afterTextChanged.
                    visitorNumberEdit.removeTextChangedListener(this);
                    if (p.matcher(editable.toString()).matches()) {
                        visitorNumberEdit.setText(editable);
                        // Resetting the text moves the cursor, so it is put back at the end of the
                        // input.
                        visitorNumberEdit.setSelection(editable.length());
                        // Ten or more digits could overflow int parsing (the int maximum is
                        // 2147483647), so such input is treated as Integer.MAX_VALUE, which is
                        // well over 250.
                        visitorCount = editable.length() > 9 ? Integer.MAX_VALUE
                                : Integer.parseInt(editable.toString());
                        if (visitorCount > 250) {
                            visitorNumberEdit.setTextColor(getResources().getColor(
                                    R.color.red_text));
                            warningText.setVisibility(View.VISIBLE);
                        } else {
                            visitorNumberEdit.setTextColor(getResources().getColor(
                                    R.color.text_color5));
                            warningText.setVisibility(View.GONE);
                        }
                    } else {
                        // Rejected input is wiped entirely rather than trimmed back to the last
                        // valid value.
                        visitorNumberEdit.setText("");
                    }
                    visitorNumberEdit.addTextChangedListener(this);
                }
            }
        });
    }

    /**
     * Left-pads values below 10 with a zero, e.g. 7 gives "07" and 12 gives "12"; the year passes
     * through unchanged.
     */
    private static String padTwoDigits(int value) {
        String result;
        if (value >= 10) {
            result = String.valueOf(value);
        } else {
            result = "0" + String.valueOf(value);
        }
        return result;
    }

    private void submitApply() {
        // 调用接口，获取二维码
        Long targetVillageId = null;
        Long targetRoomId = null;
        if (selectedCottage != null) {
            targetVillageId = selectedCottage.getVillageID();
            targetRoomId = selectedCottage.getRoom_id();
        }

        // The address text shown for the chosen room is sent to the server as the "position"
        // field.
        String selectedPosInfo = addressText.getText().toString().trim();
        String selectedTime = visitTimeText.getText().toString().trim();
        String visitorNumberValue = visitorNumberEdit.getText().toString().trim();
        int visitorNumber = 0;
        if (!TextUtils.isEmpty(visitorNumberValue)) {
            // Uses the same nine-digit cutoff as the text watcher, so an oversized count fails the
            // range check instead of throwing on parse.
            visitorNumber = visitorNumberValue.length() > 9 ? Integer.MAX_VALUE
                    : Integer.parseInt(visitorNumberValue);
        }

        boolean validated = validateInput(targetVillageId, targetRoomId, selectedPosInfo,
                selectedTime, visitorNumber);
        if (!validated) {
            return;
        }

        // The loading dialog is shown only after validation passes; both callbacks dismiss it.
        showLoadingDialog();
        Map<String, Object> params = buildApplyParams(targetVillageId, targetRoomId,
                selectedPosInfo, selectedTime, visitorNumber);
        BusinessApi.getInstance().applyPass(params, null,
                new ResponseCallback<ApplyPassResult>() {

                    @Override
                    public void onSuccess(ApplyPassResult result) {
                        // If the fragment has been detached, the callback returns before touching
                        // any views or dismissing the dialog.
                        if (getActivity() == null) {
                            return;
                        }

                        dismissLoadingDialog();

                        if (result == null) {
                            return;
                        }

                        applyResult = result;
                        qrCodeUrl = applyResult.getQrcode();
                        qrCodeLayout.setVisibility(View.VISIBLE);
                        ImageLoaderUtils.loadPlain(qrCodeUrl, qrCodeImage);
                        refreshPassHistory();
                        // After a pass is issued, the submit button is disabled to block repeat
                        // submissions from this screen while the QR code is shown.
                        uploadButton.setEnabled(false);
                    }

                    @Override
                    public void onError(Request arg0, ResponseException error) {

                        if (getActivity() == null) {
                            return;
                        }
                        dismissLoadingDialog();
                    }
                });
    }

    /**
     * Adds no behaviour of its own; it only fixes the item type to the cottage view object used by
     * the pop-up.
     */
    public class CottageSpinerAdapter extends AbstractSpinerAdapter<SelectCottageActivity.CottageVo> {

        public CottageSpinerAdapter(Context context) {
            super(context);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindViews();
        initData();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The touchListener field is initialised at construction, so it is already set here; the
        // cast requires the host to be a VisitorsApplyActivity.
        if (touchListener != null && getActivity() != null) {
            ((VisitorsApplyActivity) getActivity()).addTouchListener(touchListener);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_owner_address:
                showAddressDropDown();
                break;
            case R.id.tv_visit_time:
                // The isAdded check stops a second tap from showing the dialog again while it is
                // already open.
                if (!datePickerDialog.isAdded()) {
                    datePickerDialog
                            .show(getActivity().getFragmentManager(), "TAG");
                }
                break;
            case R.id.btn_apply_visit_upload:
                submitApply();
                break;
            case R.id.btn_send_by_sms:
                sendSms(qrCodeUrl);
                break;
            case R.id.btn_send_by_weichat:
                shareToWechat();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_pass_apply, null);
        return rootView;
    }

    // 检查选择的日期
    private boolean isDateAfterOrEqual(int year, int currentYear, int month,
            int currentMonth, int day, int currentDay) {
        // Compares year first, then month, then day; for example, a later month in the same year
        // returns true whatever the day, and today's date itself returns true.
        if (year > currentYear) {
            return true;
        } else if (year == currentYear) {
            if (month > currentMonth) {
                return true;
            } else if (month == currentMonth) {
                if (day >= currentDay) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Registered with the host activity in onAttach and used to hide the soft keyboard when a
     * touch goes down outside the visitor-count field.
     */
    VisitorsApplyActivity.TouchListener touchListener = new VisitorsApplyActivity.TouchListener() {

        @Override
        public boolean onTouch(MotionEvent ev) {
            Rect rect = new Rect();
            visitorNumberEdit.getGlobalVisibleRect(rect);
            float rawX = ev.getRawX(), rawY = ev.getRawY();
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                // The field's on-screen rectangle is compared with the raw screen coordinates of
                // the touch, so both use the same coordinate space.
                if (!rect.contains((int) rawX, (int) rawY)) {
                    KeyboardUtils.hideSoftInput(getActivity(), visitorNumberEdit);
                }
            }
            return true;
        }
    };

    /**
     * Reads applyResult, so it relies on a successful submission having happened first; the share
     * title is fixed and the description names the village when one is returned.
     */
    public void shareToWechat() {
        ShareHelper mShareHelper = new ShareHelper(getActivity());
        String villageName = applyResult.getVillageName();
        String shareUrl = applyResult.getWechat_share_url();
        Log.e("PassApply", "villageName=" + villageName);
        // Without a share URL, a toast is shown and nothing is shared.
        if (shareUrl == null) {
            ToastUtils.showText(getActivity(), "分享图片链接出问题了");
            return;
        }
        mShareHelper.shareWebPage("社区助手", villageName != null ? "欢迎光临" + villageName + "，这是您的专属通行证" : "欢迎光临!&#12288;&#12288;&#12288;&#12288;&#12288;&#12288;&#12288;&#12288;这是您的专属通行证",
                shareUrl);
    }
    
    /**
     * Opens the SMS composer with no recipient and the QR code URL as the message body, so the
     * user chooses the recipient.
     */
    public void sendSms(String qrCodeUrl){
        Uri smsToUri = Uri.parse("smsto:");    
        Intent mIntent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);   
        mIntent.putExtra("sms_body", qrCodeUrl);   
        getActivity().startActivity(mIntent);   
    }
    
}
