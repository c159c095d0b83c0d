/*
 * Screen for sending flowers or hammers, with a written comment, about one dynamic item passed in
 * the launching intent. onCreate runs initView, initData and initListener in that order. The
 * item's type (0 to 3) picks the flower or hammer styling and decides where recipients come from:
 * the item's own list, or people added from a village picker. Listeners and button clicks update
 * the shared counters perPersonCount, personCount and noPersonSelected, and refreshTotal redraws
 * the total from them. submitComment checks the input, builds a parameter map and calls
 * BusinessApi.followMessage; success returns RESULT_OK, and one error code offers a dialog that
 * leads to BuyFlowerActivity.
 */
package com.lorvivia.zjh.ui.activity.rewardpunish;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvivia.zjh.AnalyticsHelper;
import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.DynamicItemBean;
import com.lorvivia.zjh.bridge.DynamicPersonInfoBean;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.activity.user.wallet.BuyFlowerActivity;
import com.lorvivia.zjh.utils.KeyboardUtils;
import com.lorvivia.zjh.utils.ToastUtils;
import com.lorvivia.zjh.utils.ZjhLogger;
import com.lorvivia.zjh.dialog.BuyFlowerResultDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

/**
 * 创建评论
 */

public class CreateCommentActivity extends BaseActivity implements View.OnClickListener {

    private PersonMultiSelectView personSelectView;
    private PersonAddView personAddView;
    private TextView rangeAllText;
    private ImageView iconImage;
    private ImageView minusButton;
    private EditText perPersonEdit;
    private ImageView addButton;
    private TextView totalText;
    private EditText contentEdit;
    private Button uploadButton;
    private TextView anonymousText;
    private TextView tipsText;
    private TextView personNumText;

    private int sflType;    // 0：定向送花；1：定向祭锤；2：小区送花；3：小区祭锤
    private DynamicItemBean dynamicItem;

    private int perPersonCount = 1; // 默认1花/锤
    /**
     * Number of recipients, multiplied by perPersonCount for both the shown total and the
     * submitted count. It is kept at 1 even when nobody is chosen, so the total then equals the
     * per-person amount.
     */
    private int personCount = 1;
    private boolean anonymous = false;
    /**
     * When true, refreshTotal hides the "NX" recipient label. It starts false, so the label shows
     * until setupPersons or a listener reports an empty selection.
     */
    private boolean noPersonSelected = false;
    /**
     * Falls back to 0 when the intent has no "village_id" extra. It is only handed to
     * personAddView.
     */
    private long villageId;

    /**
     * Set only by the picker result in onActivityResult (request code 5), so it stays null until
     * the picker returns. fillPersonParams and getPersonIds read it.
     */
    private ArrayList<DynamicPersonInfoBean> selectedPersons;   // 所有选中人的信息

    @Override
    protected int getContentRes() {
        return R.layout.activity_create_comment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: initData writes into views that initView looks up. Listeners attach
        // last, so the initial setText of "1" does not fire the text watcher.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        personSelectView = (PersonMultiSelectView) findViewById(R.id.reward_or_punish_person_select_view);
        personAddView = (PersonAddView) findViewById(R.id.reward_or_punish_person_add_view);
        rangeAllText = (TextView) findViewById(R.id.tv_create_comment_range_all);
        iconImage = (ImageView) findViewById(R.id.iv_reward_or_punish_icon);
        minusButton = (ImageView) findViewById(R.id.iv_flower_minus);
        perPersonEdit = (EditText) findViewById(R.id.tv_flower_per_person);
        addButton = (ImageView) findViewById(R.id.iv_flower_add);
        totalText = (TextView) findViewById(R.id.tv_flower_or_hammer_number);
        contentEdit = (EditText) findViewById(R.id.et_create_comment_content);
        uploadButton = (Button) findViewById(R.id.btn_reward_upload);
        anonymousText = (TextView) findViewById(R.id.tv_anonymous_or_not);
        tipsText = (TextView) findViewById(R.id.tv_reward_or_punish_tips);
        personNumText = (TextView) findViewById(R.id.tv_perseon_num);
    }

    private void initData() {
        Intent intent = getIntent();
        // With no intent or no item, the screen keeps its layout defaults and no styling or
        // recipient view is set up.
        if (intent == null) return;
        dynamicItem = intent.getParcelableExtra("dynamic_item_bean");
        villageId = intent.getLongExtra("village_id", 0);
        if (dynamicItem == null) return;
        sflType = dynamicItem.getSfl_type();
        String count = String.valueOf(perPersonCount);
        perPersonEdit.setText(count);
        // Puts the cursor after the initial text.
        perPersonEdit.setSelection(count.length());
        // Types 0 and 1 take their recipients from the item. Types 2 and 3 show the add-person
        // view for the village instead. Any other value is only logged, and the screen keeps its
        // layout defaults.
        switch (sflType) {
            case 0:
                applyFlowerStyle();
                setupPersons();
                break;

            case 1:
                applyHammerStyle();
                setupPersons();
                break;

            case 2:
                applyFlowerStyle();
                showVillageRange();
                break;

            case 3:
                applyHammerStyle();
                showVillageRange();
                break;

            default:
                ZjhLogger.error(TAG, "wrong sfl type");
                break;
        }
    }

    private void setupPersons() {
        // A to_range of 0 means a list of specific people. Any other value shows the "all" label
        // in place of the person list.
        if (dynamicItem.to_range == 0) {        //属于个人定向
            rangeAllText.setVisibility(View.GONE);
            personSelectView.setVisibility(View.VISIBLE);
            List<DynamicPersonInfoBean> toList = dynamicItem.getTo();
            if (toList != null && toList.size() > 0) {
                for (DynamicPersonInfoBean info : toList) {
                    if (info == null) continue;
                    // Every listed recipient starts checked, so personCount starts at the list
                    // size. For example, 3 recipients at the default 1 each gives a total of 3.
                    info.setSelected(true);
                }
                personSelectView.setPersonData(toList);
                personCount = toList.size();
                tipsText.setVisibility(View.GONE);
            } else {
                // With an empty list, personCount stays at 1 and the tips text stays visible.
                noPersonSelected = true;
            }
        } else {        // 全小区打赏或者祭出
            rangeAllText.setVisibility(View.VISIBLE);
            personSelectView.setVisibility(View.GONE);
        }
        refreshTotal();
    }

    /**
     * 在小区范围内添加人员
     */
    private void showVillageRange() {
        personAddView.setVisibility(View.VISIBLE);
        personSelectView.setVisibility(View.GONE);
        // Village whose people the add view works with.
        personAddView.setVillageID(villageId);  // 该条状态所属的小区
    }

    private void applyHammerStyle() {
        mTitleBuilder.setTitleText(R.string.give_hammer);
        iconImage.setImageResource(R.drawable.icon_chuizi_big_selected);
        contentEdit.setHint(R.string.say_something_with_hammer);
        // The anonymous toggle is visible only for hammers. For flowers it is INVISIBLE, which
        // keeps its space in the layout.
        anonymousText.setVisibility(View.VISIBLE);
        tipsText.setText(R.string.hammer_to_property_team);
    }

    private void applyFlowerStyle() {
        mTitleBuilder.setTitleText(R.string.send_flower);
        iconImage.setImageResource(R.drawable.icon_flower_big_selected);
        contentEdit.setHint(R.string.say_something_with_flower);
        anonymousText.setVisibility(View.INVISIBLE);
        tipsText.setText(R.string.flower_to_property_team);
    }

    private void initListener() {
        minusButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        uploadButton.setOnClickListener(this);
        anonymousText.setOnClickListener(this);
        perPersonEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    String content;
                    // A blank field counts as 1 without rewriting the text, so the field can stay
                    // empty while the count is 1.
                    if (TextUtils.isEmpty(editable)) {
                        content = "1";
                    } else {
                        content = editable.toString();
                    }

                    // Strips one leading zero when there is more than one character. The setText
                    // call runs this watcher again on the new text, so "007" becomes "07" and then
                    // "7". A lone "0" passes through as 0, which submitComment then rejects.
                    if (editable.toString().trim().length() > 1 && editable.toString().startsWith("0")) {
                        content = editable.toString().substring(1);
                        perPersonEdit.setText(content);
                    }
                    perPersonEdit.setSelection(editable.toString().trim().length());
                    // Integer.valueOf throws on text that is not a whole number or is beyond int
                    // range. The catch then leaves perPersonCount and the total unchanged.
                    perPersonCount = Integer.valueOf(content);
                    refreshTotal();
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });
        personSelectView.setOnCheckChangeListener(new PersonMultiSelectView.OnCheckChangeListener() {
            @Override
            public void onCheckChanged(int checkPersonCount) {
                // Unchecking everyone resets personCount to 1 and hides the recipient label. The
                // total then shows the per-person amount.
                if (checkPersonCount <= 0) {
                    personCount = 1;
                    noPersonSelected = true;
                } else {
                    noPersonSelected = false;
                    personCount = checkPersonCount;
                }
                refreshTotal();
            }
        });
        personAddView.setOnChangeListener(new PersonAddView.OnChangeListener() {
            @Override
            public void onPersonsChanged(List<DynamicPersonInfoBean> selectedList) {
                // Same rule as the check listener: an empty or null list from the add view counts
                // as one person, with the label hidden.
                if (selectedList == null || selectedList.size() <= 0) {
                    personCount = 1;
                    noPersonSelected = true;
                } else {
                    personCount = selectedList.size();
                    noPersonSelected = false;
                }
                refreshTotal();
            }
        });
    }

    public void increaseCount() {
        // Caps the stepper at 9999; at the cap the text is still rewritten. setText also fires the
        // text watcher, which parses the value again and calls refreshTotal.
        if (perPersonCount < 9999) {
            perPersonCount++;
        }
        perPersonEdit.setText(String.valueOf(perPersonCount));
        refreshTotal();
    }

    public void decreaseCount() {
        // The minus button never takes the count below 1.
        if (perPersonCount <= 1) return;
        perPersonCount--;
        perPersonEdit.setText(String.valueOf(perPersonCount));
        refreshTotal();
    }

    /**
     * 刷新总数
     */
    private void refreshTotal() {
        // Types 0 and 2 use the flower string, all others the hammer string. For example, 3
        // recipients at 2 each shows 6.
        if (sflType == 0 || sflType == 2) {
            totalText.setText(String.format(getResources().getString(R.string.total_flower_number),
                    personCount * perPersonCount));
        } else {
            totalText.setText(String.format(getResources().getString(R.string.total_hammer_number),
                    personCount * perPersonCount));
        }
        if (!noPersonSelected) {
            personNumText.setVisibility(View.VISIBLE);
            // Shows the recipient count as a multiplier, for example "3X".
            personNumText.setText(personCount + "X");
        } else {
            personNumText.setVisibility(View.GONE);
        }
    }

    private void toggleAnonymous() {
        anonymous = !anonymous;
        if (anonymous) {
            anonymousText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_choose_selected, 0, 0, 0);
        } else {
            anonymousText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_choose_unselected, 0, 0, 0);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each touch-down outside both edit fields, the keyboard is hidden for both. The event
        // is always passed to super, so taps still reach their views.
        Rect perPersonRect = new Rect();
        perPersonEdit.getGlobalVisibleRect(perPersonRect);
        Rect contentRect = new Rect();
        contentEdit.getGlobalVisibleRect(contentRect);

        float x = ev.getRawX();
        float y = ev.getRawY();

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (!perPersonRect.contains((int) x, (int) y) && !contentRect.contains((int) x, (int) y)) {
                KeyboardUtils.hideSoftInput(this, perPersonEdit);
                KeyboardUtils.hideSoftInput(this, contentEdit);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        // Left blank here. applyFlowerStyle or applyHammerStyle set the real title once the item
        // type is known.
        mTitleBuilder.setTitleText("");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_flower_add:
                increaseCount();
                break;

            case R.id.iv_flower_minus:
                decreaseCount();
                break;

            case R.id.tv_anonymous_or_not:
                toggleAnonymous();
                break;

            case R.id.btn_reward_upload:
                submitComment();
                break;

            default:
                break;
        }
    }

    private void submitComment() {
        String content = contentEdit.getText().toString().trim();
        // The checks run in a fixed order: total count, then comment text, then recipients. The
        // first failure shows a toast and stops.
        int count = perPersonCount * personCount;
        if (count <= 0) {
            ToastUtils.showResToast(getApplicationContext(), R.string.please_select_flower_hammer_number);
            return;
        }
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showResToast(getApplicationContext(), R.string.say_some_what);
            return;
        }
        // Only types 0 and 1 with a person-level range need at least one checked recipient.
        // Village types fall back to everyone when nobody is added.
        if (dynamicItem.getTo_range() == 0 && (sflType == 0 || sflType == 1)) {
            if (personSelectView.getCheckPersons() == null || personSelectView.getCheckPersons().size() <= 0) {
                ToastUtils.showResToast(getApplicationContext(), R.string.please_select_reward_persons);
                return;
            }
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("message_id", dynamicItem.id);
        // Types 0 and 1 follow the item's own range through fillRangeParams. Types 2 and 3 follow
        // the picker selection through fillPersonParams.
        switch (sflType) {
            case 0:
            case 1:
                fillRangeParams(params);
                break;

            case 2:
            case 3:
                fillPersonParams(params);
                break;

            default:
                break;
        }
        // count is already known to be positive here, so fillCountParams takes its flower or
        // hammer branch.
        fillCountParams(count, params);
        if (!TextUtils.isEmpty(content)) {
            params.put("content", content);
        }
        if (anonymous) {
            // The anonymous flag is sent as 1 only when toggled on, and left out otherwise.
            params.put("anonymous", 1);
        }
        showLoadingDialog();
        BusinessApi.getInstance().followMessage(params, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String s) {

                // The analytics event is recorded before the finishing check, so it fires on every
                // success.
                AnalyticsHelper.fillCommonProperties(CreateCommentActivity.this, "home_shangfa_article_flower_send", null);

                // Skips dialog and result handling once the activity is already finishing.
                if (isFinishing()) {
                    return;
                }
                dismissLoadingDialog();
                // Tells the calling screen the comment was posted before this one closes.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(Request call, ResponseException e) {
                if (isFinishing()) {
                    return;
                }
                dismissLoadingDialog();
                // Every other error code just closes the loading dialog, with no message shown.
                if (e.getCode() == 110110) {  // 小花余额不足
                    showBuyFlowerDialog();
                }
            }
        });
    }

    /**
     * 按动态的接收范围传参：指定人员或者所有人
     */
    private void fillRangeParams(Map<String, Object> params) {
        if (dynamicItem.getTo_range() == 0) {
            // The IDs come from the people currently checked in the select view.
            params.put("to_ids", personSelectView.getCheckPersonID());
            params.put("to_range", 0);
        } else {
            params.put("to_range", 1);
        }
    }

    /**
     * 有选中的人则传选中的人，否则为所有人
     */
    private void fillPersonParams(Map<String, Object> params) {
        // With no people picked, the request targets everyone (to_range 1). Otherwise it sends the
        // picked IDs with to_range 0.
        if (selectedPersons == null || selectedPersons.size() <= 0) {
            params.put("to_range", 1);
        } else {
            params.put("to_ids", getPersonIds());
            params.put("to_range", 0);
        }
    }

    /**
     * 构造业务接口花/锤传参
     */
    private void fillCountParams(int count, Map<String, Object> params) {
        // sfl_ctype is 0 with flower_num for flower types and 1 with knife_num for hammer types.
        // It is 2, with no amount, when count is zero or below.
        if (count > 0) {
            if (sflType == 0 || sflType == 2) {
                params.put("sfl_ctype", 0);
                params.put("flower_num", count);
            } else if (sflType == 1 || sflType == 3) {
                params.put("sfl_ctype", 1);
                params.put("knife_num", count);
            }
        } else {
            params.put("sfl_ctype", 2);
        }
    }

    /**
     * Joins the user IDs with commas, skipping null entries. For example, 12, null, 34 gives
     * "12,34", and a list of only nulls gives an empty string. It loops over selectedPersons
     * directly; its one caller only reaches it after checking that list is non-empty.
     */
    public String getPersonIds() {
        StringBuilder sb = new StringBuilder();
        for (DynamicPersonInfoBean bean : selectedPersons) {
            if (bean == null) continue;
            sb.append(bean.getUserID());
            sb.append(",");
        }
        String ids = sb.toString().trim();
        if (TextUtils.isEmpty(ids)) {
            return ids;
        }
        // trim does not remove the trailing comma, so the last character is dropped here.
        return ids.substring(0, ids.length() - 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // The picker result replaces the whole selection. A missing or empty list counts as one person,
            // so the total still shows the amount per person, and the "NX" label is hidden.
            case 5:  // 选择人员
                if (data != null && resultCode == RESULT_OK) {
                    selectedPersons = data.getParcelableArrayListExtra("selectedList");
                    personAddView.setPersonData(selectedPersons);
                    personCount = (selectedPersons == null || selectedPersons.isEmpty()) ? 1 : selectedPersons.size();
                    if (selectedPersons == null || selectedPersons.isEmpty()) {
                        noPersonSelected = true;
                    } else {
                        noPersonSelected = false;
                    }
                }
                break;

            default:
                // Results for any other request code go to the base class.
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    private void showBuyFlowerDialog() {
        String title = getResources().getString(R.string.flower_not_enough_buy_now);

        String ok = getResources().getString(R.string.go_to_buy);
        String cancel = getResources().getString(R.string.do_it_later);

        // Confirming opens BuyFlowerActivity with the "from_reward_page" flag, and cancelling does
        // nothing. This screen stays open either way, so the user can submit again afterwards.
        BuyFlowerResultDialog dialog = new BuyFlowerResultDialog(title, ok, cancel);

        dialog.setListener(new BuyFlowerResultDialog.ResultListener() {

            @Override
            public void onConfirm() {
                Intent intent = new Intent(CreateCommentActivity.this, BuyFlowerActivity.class);
                intent.putExtra("from_reward_page", true);
                startActivity(intent);
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show(getSupportFragmentManager(), "dialog");
    }
}
