/*
 * Collects a feedback text, a content type chosen with two radio buttons, and up to three photos,
 * then uploads them with account and app fields through BusinessApi.addSuggest. onCreate runs
 * initView, initData, bindListeners and loadData in that order; loadData fetches common questions
 * and shows each as a tappable row that opens CommonQuestionsActivity. Submitting runs submit,
 * then validateContent, which fills the shared content field, then buildParams, which reads that
 * field. Photos come back through onActivityResult into PhotoSelectView, whose path list becomes
 * the uploaded files. If the screen was opened with an open_failed_id extra, a successful upload
 * also ignores that service card and returns RESULT_OK.
 */
package com.lorvivia.zjh.ui.activity.report;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.AnalyticsHelper;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.HasGuanJiaBean;
import com.lorvivia.zjh.bridge.LoginJsonBean;
import com.lorvivia.zjh.bridge.SuggestionQuestionBeans;
import com.lorvivia.zjh.data.RequestParamsHelper;
import com.lorvivia.zjh.db.dao.MainServiceCardDao;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.activity.MainActivity;
import com.lorvivia.zjh.ui.activity.webview.NoTitleBrowserActivity;
import com.lorvivia.zjh.ui.view.PhotoSelectView;
import com.lorvivia.zjh.ui.view.dialog.ISimpleDialogListener;
import com.lorvivia.zjh.ui.widgets.imageselect.MultiSelectImageActivity;
import com.lorvivia.zjh.utils.AppUtils;
import com.lorvivia.zjh.utils.KeyboardUtils;
import com.lorvivia.zjh.utils.NetworkUtils;
import com.lorvivia.zjh.utils.SoftKeyboardAdjuster;
import com.lorvivia.zjh.utils.ToastUtils;
import com.lorvivia.zjh.utils.TextSanitizer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Request;

public class SuggestionActivity extends BaseActivity implements View.OnClickListener {

    private PhotoSelectView photoSelectView;
    private EditText contentEdit;
    private ScrollView scrollView;
    private TextView myOrderLink, titleText;
    private RadioGroup typeGroup;
    private RadioButton leftButton, rightButton;
    /**
     * Starts at 1 to match the left radio button; the group listener switches it between 1 and 2,
     * and buildParams sends it as content_type.
     */
    private int contentType = 1;
    /**
     * Set only by validateContent (trimmed, then passed through TextSanitizer), so buildParams
     * must run after a successful validation.
     */
    private String content;
    /**
     * Read from the "open_failed_id" extra in initData; it stays null when the extra is absent,
     * and then a successful upload skips the card step.
     */
    private String openFailedId;
    private LinearLayout questionContainer;


    
    /**
     * The contacts, userID and village_id fields are added only when login info and its account
     * are non-null, so a guest upload leaves them out. imageNums is the path count: two selected
     * photos give 2. The list must not be null.
     */
    private Map<String, Object> buildParams(List<String> paths) {
        LoginJsonBean userInfo = ZJHApplication.getInstance().getLoginInfo();
        Map<String, Object> params = new HashMap<>();
        params.put("content", content);
        params.put("content_type", contentType);

        if (userInfo != null && userInfo.getAccount() != null) {
            params.put("contacts", userInfo.getAccount());
            params.put("userID", userInfo.getUserID());
            params.put("village_id", ZJHApplication.getInstance().getVillageId());
        }

        params.put("source", "android");
        params.put("type", 1);

        // The version name gets a leading "v", so a version name X is sent as "vX".
        String versionName = "v" + AppUtils.getVersionName(getApplicationContext());
        params.put("version", versionName);
        params.put("ipaddress", "127.0.0.1");
        params.put("imageNums", paths.size());

        return params;
    }

    /**
     * Asks only when the camera permission is not yet granted, using request code 100.
     */
    private void requestCameraPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 100);
        }
    }

    /**
     * Looks up the current village. A null or closed result and a failed request show the same
     * alert, whose listener does nothing; an open result shows nothing.
     */
    private void checkGuanJiaOpen() {
        BusinessApi.getInstance().getButtler(ZJHApplication.getInstance().getVillageId(),
                new ResponseCallback<HasGuanJiaBean>() {
                    @Override
                    public void onSuccess(HasGuanJiaBean bean) {
                        if (bean == null || !bean.isIs_open()) {
                            showAlertDialog("\u5f53\u524d\u793e\u533a\u6682\u672a\u5f00\u901a\u6b64\u529f\u80fd", "\u5982\u6709\u7591\u95ee\u8bf7\u54a8\u8be2\u7269\u4e1a\u670d\u52a1\u4e2d\u5fc3", new ISimpleDialogListener() {
                                @Override
                                public void onSelected(int requestCode) {

                                }

                                @Override
                                public void onCanceled(int requestCode) {

                                }
                            });
                        }
                    }

                    @Override
                    public void onError(Request request, ResponseException e) {
                        showAlertDialog("\u5f53\u524d\u793e\u533a\u6682\u672a\u5f00\u901a\u6b64\u529f\u80fd", "\u5982\u6709\u7591\u95ee\u8bf7\u54a8\u8be2\u7269\u4e1a\u670d\u52a1\u4e2d\u5fc3", new ISimpleDialogListener() {
                            @Override
                            public void onSelected(int requestCode) {

                            }

                            @Override
                            public void onCanceled(int requestCode) {

                            }
                        });
                    }
                }
        );
    }


    /**
     * linkString is compiled as a regular expression, and only its first match becomes the span.
     * With no match or an empty match, nothing changes. Example: text "See my worksheet" with link
     * "my worksheet" gives k = 4 and a span over 4 to 16.
     */
    private void setClickableLink(String text, String linkString, final int indicator) {
        SpannableString spannableString = new SpannableString(text);
        Pattern pattern = Pattern.compile(linkString);
        final Matcher matcher = pattern.matcher(text);
        if (!matcher.find())
            return;
        if (TextUtils.isEmpty(matcher.group()))
            return;
        String result = matcher.group();
        int k = spannableString.toString().indexOf(result);
        spannableString.setSpan(new ClickableSpan() {
                                    // 0: check whether the butler service is open, 1: open the work order page
                                    @Override
                                    public void onClick(View widget) {
                                        Intent it = new Intent();
                                        // Case 0 only checks the butler service. Case 1 opens the
                                        // in-app browser, and only when a village is bound.
                                        switch (indicator) {
                                            case 0:
                                                checkGuanJiaOpen();
                                                break;
                                            case 1:
                                                if (ZJHApplication.getInstance().getVillageId() == 0L && ZJHApplication.getInstance().getVillageId() == 0L) {
                                                    ToastUtils.showResToast(SuggestionActivity.this, R.string.to_get_keys_bind_property_first);
                                                } else {
                                                    it.setClass(SuggestionActivity.this, NoTitleBrowserActivity.class);
                                                    // The page address carries the account and the
                                                    // default village name. getLoginInfo and
                                                    // getDefaultVillage are used without a null check on
                                                    // this path.
                                                    String url = "https://butler.example/repair?usertype=1&appType=tianding&phone=" + ZJHApplication.getInstance().getLoginInfo().getAccount() + "&villageName=" + ZJHApplication.getInstance().getDefaultVillage().getVillageName();
                                                    it.putExtra("extra_url", url);
                                                    startActivity(it);
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                    }

                                    // Draws the linked part in main_blue and underlined instead of
                                    // the default link style.
                                    public void updateDrawState(TextPaint ds) {
                                        super.updateDrawState(ds);
                                        ds.setColor(getResources().getColor(R.color.main_blue));
                                        ds.setUnderlineText(true);
                                    }

                                }
                , k, result.length() + k, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Only indicator 1 puts the spanned text into myOrderLink; for any other indicator the
        // span is built but not shown.
        if (indicator == 1) {
            myOrderLink.setHighlightColor(getResources().getColor(R.color.main_blue));
            myOrderLink.setText(spannableString);
            // The ClickableSpan receives taps only with LinkMovementMethod set on the TextView.
            myOrderLink.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    private void bindListeners() {

        // Keeps contentType in step with the checked button: left gives 1, right gives 2.
        typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.suggestion_leftButton:
                        leftButton.setChecked(true);
                        rightButton.setChecked(false);
                        contentType = 1;
                        break;
                    case R.id.suggestion_rightButton:
                        leftButton.setChecked(false);
                        contentType = 2;
                        rightButton.setChecked(true);

                        break;
                    default:
                        break;
                }
            }
        });
        // Touching the scroll area moves focus off the edit text and hides the keyboard.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.requestFocusFromTouch();
                KeyboardUtils.hideKeyboard(SuggestionActivity.this, contentEdit);
                // Returning false leaves the touch unconsumed, so the scroll view still scrolls.
                return false;
            }
        });
    }

    /**
     * Adds one underlined text row per question to questionContainer. A null entry ends the loop,
     * so entries after it are not shown.
     */
    private void addQuestionItems(List<SuggestionQuestionBeans> lists) {
        final int size = lists.size();
        for (int i = 0; i < size; i++) {
            // Final so the row's click listener can pass this bean to CommonQuestionsActivity.
            final SuggestionQuestionBeans beans = lists.get(i);
            if (beans == null) {
                return;
            }
                TextView textView = new TextView(this);
                textView.setText(beans.getMenu_name() == null ? "" : beans.getMenu_name());
                textView.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(), R.drawable.text_small_circle, null), null, null, null);
                textView.setCompoundDrawablePadding(AppUtils.dpToPx(this, 6));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, AppUtils.dpToPx(this, 15), 0, 0);
                textView.setLayoutParams(layoutParams);
                textView.setTextSize(15);
                textView.setTextColor(getResources().getColor(R.color.main_blue));
                // setFlags replaces every paint flag with underline only, which is why
                // anti-aliasing is switched back on on the next line.
                textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                textView.getPaint().setAntiAlias(true);
                textView.setClickable(true);
                questionContainer.addView(textView);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getBaseContext(), CommonQuestionsActivity.class);
                        intent.putExtra(CommonQuestionsActivity.beansExtra, beans);
                        startActivity(intent);
                    }
                });
        }
    }


    /**
     * Checks run in order: network, then non-empty content. Only then are paths, form fields and
     * files gathered and the progress dialog shown, so a rejected submit never shows the dialog.
     */
    private void submit() {
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            ToastUtils.showResToast(getApplicationContext(), R.string.network_unavailable);
            return;
        }

        boolean isValid = validateContent();

        if (!isValid) {
            return;
        }
        ArrayList<String> paths = photoSelectView.getImagePathList();
        Map<String, Object> params = buildParams(paths);
        Map<String, Object> commonFiles = RequestParamsHelper.collectFiles(paths);

        showSubmitDialog(R.string.submiting);
        BusinessApi.getInstance().addSuggest(params, commonFiles, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String returnValue) {
                // If the activity is already finishing, the callback returns before dismissing the
                // dialog or showing the toast.
                if (isFinishing()) {
                    return;
                }
                dismissSubmitDialog();
                ToastUtils.showResToast(getApplicationContext(), R.string.upload_suggestion_ok_we_will, Toast.LENGTH_SHORT);
                // Only a screen opened for a service card hides that card and reports RESULT_OK to
                // its caller.
                if (!TextUtils.isEmpty(openFailedId)) {
                    MainServiceCardDao.getInstance().ignoreCard(openFailedId);
                    setResult(RESULT_OK);
                }
                finish();
            }

            @Override
            public void onError(Request request, ResponseException ex) {
                if (isFinishing()) {
                    return;
                }
                dismissSubmitDialog();
            }
        });
    }


    /**
     * Text of only spaces trims to empty, shows a toast and returns false. Otherwise content holds
     * the sanitized text, and true is returned.
     */
    private boolean validateContent() {
        content = contentEdit.getText().toString().trim();

        if (TextUtils.isEmpty(content)) {
            ToastUtils.showResToast(this, R.string.suggestion_not_allow_empty, Toast.LENGTH_SHORT);
            return false;
        }

        content = TextSanitizer.sanitize(content);

        return true;
    }

    private void initData() {
        // The edit text gets the keyboard 500 ms later, after the layout is shown, instead of
        // immediately in onCreate.
        contentEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showKeyboard(SuggestionActivity.this, contentEdit);
            }
        }, 500);

        openFailedId = getIntent().getStringExtra("open_failed_id");
    }


    /**
     * Views must be found here before bindListeners and setClickableLink use them. The picker is
     * deletable and capped at three photos, and the worksheet text becomes a link with indicator
     * 1.
     */
    private void initView() {
        photoSelectView = (PhotoSelectView) findViewById(R.id.suggestion_photo_select);
        questionContainer = (LinearLayout) findViewById(R.id.suggestion_linearLayout);
        contentEdit = (EditText) findViewById(R.id.et_suggestion);
        scrollView = (ScrollView) findViewById(R.id.suggestion_scrollView);
        // With FOCUS_BEFORE_DESCENDANTS and focusable set, the scroll view can take focus itself,
        // which the touch listener relies on to pull focus from the edit text.
        scrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        findViewById(R.id.ib_back).setOnClickListener(this);
        findViewById(R.id.ib_right).setOnClickListener(this);
        scrollView.setFocusable(true);
        scrollView.setFocusableInTouchMode(true);
        findViewById(R.id.btn_upload_suggestion).setOnClickListener(this);
        myOrderLink = (TextView) findViewById(R.id.suggestion_to_my_order_activity);
        titleText = (TextView) findViewById(R.id.title_center_text);
        AppUtils.setBoldText(titleText);
        typeGroup = (RadioGroup) findViewById(R.id.suggestion_radioGroup);
        leftButton = (RadioButton) findViewById(R.id.suggestion_leftButton);
        rightButton = (RadioButton) findViewById(R.id.suggestion_rightButton);
        photoSelectView.setDeleteable(true);
        photoSelectView.setMaxSelectCount(3);
        setClickableLink(myOrderLink.getText().toString(), getString(R.string.my_worksheet), 1);
    }

    /**
     * Without a network, a toast is shown and the question list stays empty. A null result adds no
     * rows.
     */
    private void loadData() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showResToast(this, R.string.please_check_network_connect);
            return;
        }

        showLoadingDialog();
        BusinessApi.getInstance().getSuggestProblemsLists(new ResponseCallback<List<SuggestionQuestionBeans>>() {
            @Override
            public void onError(Request request, ResponseException ex) {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(List<SuggestionQuestionBeans> returnValue) {
                if (isFinishing()) {
                    return;
                }
                dismissLoadingDialog();
                if (returnValue == null) {
                    return;
                }
                addQuestionItems(returnValue);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The first case replaces all images with the edited list. The second adds the photo at
        // the view's capture path. The third adds each image from the multi-select screen. Other
        // codes go to the base class, and a canceled result adds nothing.
        switch (requestCode) {
            case 5:
                if (resultCode != RESULT_OK) {
                    return;
                }

                final ArrayList<String> paths = (ArrayList<String>) data.getSerializableExtra("edit_result");

                photoSelectView.setImages(paths);

                break;
            case 34121:
                if (resultCode != RESULT_OK) {
                    return;
                }
                photoSelectView.addFileImage(photoSelectView.getCapturePath());
                break;

            case 34658:
                if (resultCode != RESULT_OK) {
                    return;
                }
                if (data == null) {
                    return;
                }
                ArrayList<String> resultList = (ArrayList<String>) data.getSerializableExtra(MultiSelectImageActivity.EXTRA_SELECTED_IMAGES);
                if (resultList != null) {
                    for (String url : resultList) {
                        photoSelectView.addFileImage(url);
                    }
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * After the normal back handling, MainActivity is started, so leaving this screen always lands
     * on the main screen. The back button in the title also comes here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(this, MainActivity.class));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_upload_suggestion:
                submit();
                break;
            case R.id.ib_back:
                onBackPressed();
                break;
            // Opens the list of feedback already sent.
            case R.id.ib_right:
                startActivity(new Intent(getApplicationContext(), SuggestionListsActivity.class));
            default:
                break;
        }
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_suggestion;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The soft keyboard adjuster is attached only on KitKat and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SoftKeyboardAdjuster.assistActivity(this);
        }
        initView();
        initData();
        bindListeners();
        loadData();
        // Asks for the camera last, after the question request has started.
        requestCameraPermission();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the analytics page that onResume opened under the same name, and hides the
        // keyboard when the screen is left.
        AnalyticsHelper.onPageEnd(this, "me_function_help");
        KeyboardUtils.hideKeyboard(this, contentEdit);
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsHelper.onPageStart(this, "me_function_help");
    }

}
