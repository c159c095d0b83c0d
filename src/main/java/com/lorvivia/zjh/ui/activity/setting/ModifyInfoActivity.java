/*
 * Lets the user edit one profile value and returns it to the caller as an activity result. The
 * caller passes "modify_type" and the current "modify_content" in the intent. Types 1 to 3 edit
 * free text in an EditText, and type 4 shows a three-row sex picker whose choice is kept in sex.
 * The title bar's confirm button calls confirmModify, which takes the text or sex, rejects an
 * empty value with a toast, and otherwise returns it under "modify_content" with RESULT_OK.
 */
package com.lorvivia.zjh.ui.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.view.SmoothCheckBox;
import com.lorvivia.zjh.utils.ToastUtils;

public class ModifyInfoActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.title_container)
    RelativeLayout mTitleContainer;
    @BindView(R.id.et_for_modify)
    EditText mEtForModify;

    @BindView(R.id.iv_modify)
    ImageView mIvModify;
    @BindView(R.id.rl_common)
    RelativeLayout mRlCommon;
    @BindView(R.id.sex_baomi)
    SmoothCheckBox mSexBaomi;
    @BindView(R.id.rl_baomi)
    RelativeLayout mRlBaomi;
    @BindView(R.id.sex_man)
    SmoothCheckBox mSexMan;
    @BindView(R.id.rl_man)
    RelativeLayout mRlMan;
    @BindView(R.id.sex_woman)
    SmoothCheckBox mSexWoman;
    @BindView(R.id.rl_woman)
    RelativeLayout mRlWoman;
    @BindView(R.id.ll_sex_modify)
    LinearLayout mLlSexModify;

    /**
     * 修改的类型
     */
    private int modifyType;

    private String content;

    /**
     * Written only by the three set...Sex methods. It stays null when type 4 starts with an empty
     * value, so confirmModify then shows the empty-value toast.
     */
    private String sex;

    @Override
    protected int getContentRes() {
        return R.layout.activity_modify_info_page;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before initListener and initView, since both use the annotated view
        // fields.
        ButterKnife.bind(this);
        initListener();
        initView();
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        // The confirm text routes to confirmModify, and initView replaces the title given here for
        // types 1 to 4.
        mTitleBuilder.setTitleBar(0, null,
                null,
                getString(R.string.string_null), 0, 0,
                getString(R.string.confirm_done), null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmModify();
                    }
                }, null);
    }

    /**
     * 设置保密
     *
     */
    private void setSecretSex() {
        // Each of the three setters writes sex and checks exactly one box, so the boxes act as a
        // single-choice group that matches sex.
        sex = "保密";
        mSexBaomi.setChecked(true, false);
        mSexMan.setChecked(false, false);
        mSexWoman.setChecked(false, false);
    }

    /**
     * 设置男
     *
     */
    private void setMaleSex() {
        sex = "男";
        mSexBaomi.setChecked(false, false);
        mSexMan.setChecked(true, false);
        mSexWoman.setChecked(false, false);
    }

    /**
     * 设置女
     *
     */
    private void setFemaleSex() {
        sex = "女";
        mSexBaomi.setChecked(false, false);
        mSexMan.setChecked(false, false);
        mSexWoman.setChecked(true, false);
    }

    private void confirmModify() {
        if (modifyType != 4) {
            // The text is trimmed, so input made only of spaces becomes empty and is rejected
            // below; for example "  Tom " is returned as "Tom".
            content = mEtForModify.getText().toString().trim();
        } else {
            content = sex;
        }
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showText(this, "修改内容不能为空");
            return;
        }
        // The launching intent is reused as the result, so its other extras go back too, and
        // "modify_content" is overwritten with the new value.
        Intent intent = getIntent();
        intent.putExtra("modify_content", content);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void initListener() {

        mEtForModify.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows only while the field has text; clearing through the icon
                // fires this watcher again and hides it.
                if (s.toString().length() > 0) {
                    mIvModify.setVisibility(View.VISIBLE);
                } else {
                    mIvModify.setVisibility(View.GONE);
                }
            }
        });

        mIvModify.setOnClickListener(this);
        mRlBaomi.setOnClickListener(this);
        mRlMan.setOnClickListener(this);
        mRlWoman.setOnClickListener(this);

        // The boxes ignore direct taps, so the selection changes only through the row listeners,
        // which keeps sex and the boxes in step.
        mSexBaomi.setClickable(false);
        mSexMan.setClickable(false);
        mSexWoman.setClickable(false);

    }

    private void initView() {
        modifyType = getIntent().getIntExtra("modify_type", 0);
        content = getIntent().getStringExtra("modify_content");
        // Type 0 (no extra) or any value outside 1 to 4 keeps the title from initTitle.
        switch (modifyType) {
            case 1:
                mTitleBuilder.setTitleText("设置昵称");
                break;
            case 2:
                mTitleBuilder.setTitleText("设置姓名");
                break;
            case 3:
                mTitleBuilder.setTitleText("设置签名");
                break;
            case 4:
                mTitleBuilder.setTitleText("设置性别");
                break;
        }

        if (modifyType != 4) {
            mRlCommon.setVisibility(View.VISIBLE);
            mLlSexModify.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(content)) {
                mEtForModify.setText(content);
                mEtForModify.setSelection(content.length());
            }
        } else {
            // The picker is shown only when an old value exists. "男" and "女" select male and
            // female, and any other label falls back to the secret option.
            if(!TextUtils.isEmpty(content)){
                mRlCommon.setVisibility(View.GONE);
                mLlSexModify.setVisibility(View.VISIBLE);
                sex = content;
                if ("男".equals(sex)) {
                    setMaleSex();
                } else if ("女".equals(sex)) {
                    setFemaleSex();
                } else {
                    setSecretSex();
                }
            }

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_modify:
                mEtForModify.setText("");
                break;
            case R.id.rl_baomi:
                setSecretSex();
                break;
            case R.id.rl_man:
                setMaleSex();
                break;
            case R.id.rl_woman:

                setFemaleSex();
                break;
        }
    }
}
