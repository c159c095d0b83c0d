/*
 * Lets the user send flowers (type 0) or hammers (type 1) to chosen people. The type and village
 * come from the intent, and the type sets the screen's labels. The per-person count is set with
 * the plus and minus buttons or by typing, and the total shows that count times the number of
 * people. flowerNumber and personCount are fields that several listeners update, and updateTotal
 * rebuilds the total text from both. Submitting returns the people, the per-person count and the
 * anonymous flag.
 */
package com.lorvivia.zjh.ui.activity.rewardpunish;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.DynamicPersonInfoBean;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.utils.KeyboardUtils;
import com.lorvivia.zjh.utils.LogUtils;
import com.lorvivia.zjh.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 奖惩页面
 */
public class RewardAndPunishActivity extends BaseActivity implements View.OnClickListener {

    private TextView actionLabel;
    private PersonAddView personAddView;
    private TextView tipsText;
    private ImageView iconImage;
    private ImageView minusButton;
    private EditText perPersonInput;
    private ImageView addButton;
    private TextView totalText;
    private Button uploadButton;
    private TextView flowerTipsText;
    private TextView anonymousCheck;
    private TextView personCountText;

    /**
     * 奖惩类型 (flower: 0 / hammer: 1)
     */
    private int rewardType;
    /**
     * The per-person count in both modes. The buttons keep it between 0 and 9999. Typed text is
     * parsed without that cap, and text that fails to parse leaves the old value.
     */
    private int flowerNumber = 0;
    /**
     * 人数
     */
    private int personCount = 1;

    /**
     * The checkbox is visible only in hammer mode, but submitResult sends this flag in both modes.
     */
    private boolean anonymous = false;

    private void toggleAnonymous() {
        anonymous = !anonymous;
        if (anonymous) {
            // The check image is drawn to the left of the label.
            anonymousCheck.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_choose_selected, 0, 0, 0);
        } else {
            anonymousCheck.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_choose_unselected, 0, 0, 0);
        }
    }

    private void setHammerMode() {
        mTitleBuilder.setTitleText(R.string.give_hammer);
        iconImage.setImageResource(R.drawable.icon_chuizi_big_selected);
        tipsText.setText(R.string.hammer_to_property_team);
        actionLabel.setText(R.string.hammer_persons);
        anonymousCheck.setVisibility(View.VISIBLE);
        flowerTipsText.setText("");
    }

    private void setFlowerMode() {
        mTitleBuilder.setTitleText(R.string.send_flower);
        iconImage.setImageResource(R.drawable.icon_flower_big_selected);
        tipsText.setText(R.string.flower_to_property_team);
        actionLabel.setText(R.string.reward_persons);
        // INVISIBLE hides the checkbox but keeps its space, so the layout does not shift between
        // modes.
        anonymousCheck.setVisibility(View.INVISIBLE);
        flowerTipsText.setText(R.string.flower_tips);
    }

    /**
     * For example, 3 persons with 5 each shows 15. Only the format string differs between the two
     * modes.
     */
    private void updateTotal() {
        if (rewardType == 0) {
            totalText.setText(String.format(getResources().getString(R.string.total_flower_number), personCount * flowerNumber));
        } else {
            totalText.setText(String.format(getResources().getString(R.string.total_hammer_number), personCount * flowerNumber));
        }
    }

    private void submitResult() {
        // A count of zero is rejected in either mode. Types other than 0 or 1 skip this check.
        if (rewardType == 0 && flowerNumber <= 0) {
            ToastUtils.showResToast(getApplicationContext(), R.string.please_select_flower_number);
            return;
        } else if (rewardType == 1 && flowerNumber <= 0) {
            ToastUtils.showResToast(getApplicationContext(), R.string.please_select_hammer_number);
            return;
        }
        Intent data = new Intent();
        // The cast requires getPersonData to return an ArrayList at runtime, or it throws
        // ClassCastException.
        data.putParcelableArrayListExtra("selected_persons", (ArrayList<? extends Parcelable>) personAddView.getPersonData());
        // The value stored is the count for each person; the caller multiplies by the persons.
        data.putExtra("per_person_number", flowerNumber);
        data.putExtra("is_anonymous", anonymous);
        setResult(RESULT_OK, data);
        finish();
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent == null) return;
        rewardType = intent.getIntExtra("sfl_type", -1);
        long villageID = intent.getLongExtra("current_village_id", -1);
        personAddView.setVillageID(villageID);
        // The text watcher is attached later, in initListener, so this setText does not run
        // afterTextChanged. The total stays as the layout shows it until the first change.
        perPersonInput.setText(String.valueOf(flowerNumber));
        switch (rewardType) {
            case 0:
                setFlowerMode();
                break;
            case 1:
                setHammerMode();
                break;
            default:
                LogUtils.error(TAG, "wrong sfl type");
                break;
        }
    }

    private void initListener() {
        minusButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        uploadButton.setOnClickListener(this);
        anonymousCheck.setOnClickListener(this);

        perPersonInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    String num = "0";
                    // Empty text counts as 0.
                    if (!TextUtils.isEmpty(s)) {
                        num = s.toString();
                    }
                    // Strips one leading zero: "05" becomes "5". setText here runs this watcher
                    // again with "5", which passes the check.
                    if (s.toString().trim().length() > 1 && s.toString().startsWith("0")) {
                        num = s.toString().substring(1);
                        perPersonInput.setText(num);
                    }

                    // Moves the cursor to the end of the text after each change.
                    perPersonInput.setSelection(s.toString().trim().length());
                    // Text that is not a valid int throws here. The catch then leaves flowerNumber
                    // and the total unchanged.
                    flowerNumber = Integer.valueOf(num);
                    updateTotal();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The number of people follows the list size. An empty or null list resets it to 1 and
        // hides the "NX" label.
        personAddView.setOnChangeListener(new PersonAddView.OnChangeListener() {
            @Override
            public void onPersonsChanged(List<DynamicPersonInfoBean> persons) {
                if (persons != null && persons.size() > 0) {
                    personCount = persons.size();
                    personCountText.setVisibility(View.VISIBLE);
                    personCountText.setText(personCount + "X");
                } else {
                    personCount = 1;
                    personCountText.setVisibility(View.GONE);
                }
                updateTotal();
            }
        });
    }

    private void initView() {
        actionLabel = (TextView) findViewById(R.id.tv_reward_or_punish_action);
        personAddView = (PersonAddView) findViewById(R.id.reward_or_punish_person_add_view);
        tipsText = (TextView) findViewById(R.id.tv_reward_or_punish_tips);
        iconImage = (ImageView) findViewById(R.id.iv_reward_or_punish_icon);
        minusButton = (ImageView) findViewById(R.id.iv_flower_minus);
        perPersonInput = (EditText) findViewById(R.id.tv_flower_per_person);
        addButton = (ImageView) findViewById(R.id.iv_flower_add);
        totalText = (TextView) findViewById(R.id.tv_flower_or_hammer_number);
        uploadButton = (Button) findViewById(R.id.btn_reward_upload);
        flowerTipsText = (TextView) findViewById(R.id.tv_flower_or_hammer_tips);
        anonymousCheck = (TextView) findViewById(R.id.tv_anonymous_or_not);
        personCountText = (TextView) findViewById(R.id.tv_perseon_num);
    }

    public void increaseCount() {
        // Stops at 9999. The setText below also runs the text watcher, which parses the same value
        // and updates the total.
        if (flowerNumber < 9999) {
            flowerNumber++;
        }
        perPersonInput.setText(String.valueOf(flowerNumber));
        updateTotal();
    }

    public void decreaseCount() {
        // Never goes below 0, and at 0 nothing is redrawn.
        if (flowerNumber <= 0) {
            return;
        }
        flowerNumber--;
        perPersonInput.setText(String.valueOf(flowerNumber));
        updateTotal();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each ACTION_DOWN outside the input's on-screen rectangle, the soft keyboard is
        // hidden. The event is passed on either way.
        Rect areaRect = new Rect();
        perPersonInput.getGlobalVisibleRect(areaRect);
        float clickX = ev.getRawX();
        float clickY = ev.getRawY();

        // 点击输入框以外的区域时收起软键盘
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (!areaRect.contains((int) clickX, (int) clickY)) {
                KeyboardUtils.hideSoftInput(RewardAndPunishActivity.this, perPersonInput);
            }
        }
        return super.dispatchTouchEvent(ev);
    }


    @Override
    protected void initTitle() {
        super.initTitle();
        // The title starts empty. setFlowerMode and setHammerMode set the real one.
        mTitleBuilder.setTitleText("");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Request code 5 carries people under "selectedList", the key PersonSelectActivity
            // uses. This branch updates only the count label. personCount and the total change
            // only through the PersonAddView listener.
            case 5:
                // A missing result intent is ignored and not passed to super.
                if (data == null) return;
                if (resultCode == RESULT_OK) {
                    ArrayList<DynamicPersonInfoBean> persons = data.getParcelableArrayListExtra("selectedList");
                    personAddView.setPersonData(persons);
                    if (personAddView.getPersonData().size() > 0) {
                        personCountText.setVisibility(View.VISIBLE);
                        personCountText.setText(personAddView.getPersonData().size() + "X");
                    } else {
                        personCountText.setVisibility(View.GONE);
                    }
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the four views registered in initListener.
        switch (v.getId()) {
            case R.id.iv_flower_minus:
                decreaseCount();
                break;
            case R.id.iv_flower_add:
                increaseCount();
                break;
            case R.id.btn_reward_upload:
                submitResult();
                break;
            case R.id.tv_anonymous_or_not:
                toggleAnonymous();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be looked up first, because initData and initListener both use them.
        initView();
        initData();
        initListener();
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_dynamic_reward_and_punish;
    }

}
