/*
 * Lets the user edit a phone number passed in through the "modify" extra and returns the new
 * number as the "result" extra with RESULT_OK. initView finds the views and attaches a watcher
 * that removes every non-digit as the user types. initData then fills in the starting number and
 * attaches the button's checks, so onCreate must call initView first. Pressing the button with an
 * empty or unchanged number finishes without a result. Any other number must be 11 digits and pass
 * AppUtils.isPhoneValid before it is returned.
 */
package com.lorvivia.zjh.ui.activity.property;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.view.ClearEditText;
import com.lorvivia.zjh.utils.AppUtils;
import com.lorvivia.zjh.utils.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class PhoneNumberModifyActivity extends BaseActivity {

    private ClearEditText phoneEditText;
    private Button modifyButton;

    /**
     * initData overwrites this with the "modify" extra, which can be null, so the click handler
     * checks for null before comparing.
     */
    private String originalPhone = "";

    /**
     * Removes every character outside 0-9, so "138-0013 8000" becomes "13800138000". The trim has
     * no effect because spaces are already removed. The input must be non-null, since
     * Pattern.matcher throws on null.
     */
    public static String stripNonDigits(String input) throws PatternSyntaxException {
        Pattern p = Pattern.compile("[^0-9]");  // 去掉其他字符
        Matcher m = p.matcher(input);
        return m.replaceAll("").trim();
    }

    protected void initData() {
        String originalPhone = getIntent().getStringExtra("modify");
        this.originalPhone = originalPhone;
        if (originalPhone != null) {
            phoneEditText.setText(originalPhone);
            // Places the cursor after the last character so typing continues at the end of the
            // number.
            phoneEditText.setSelection(this.originalPhone.length());
            phoneEditText.requestFocus();
        }

        modifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phoneEditText.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    finish();
                } else {
                    // When the number is unchanged, setResult is never called, so the caller
                    // receives RESULT_CANCELED and no "result" extra.
                    if (PhoneNumberModifyActivity.this.originalPhone != null && phone.equals(PhoneNumberModifyActivity.this.originalPhone)) {
                        finish();
                    } else {
                        // The length is checked before AppUtils.isPhoneValid, so a number of the
                        // wrong length gets the more specific 11-digit message.
                        if (phone.length() != 11) {
                            ToastUtils.showResToastWithDuration(PhoneNumberModifyActivity.this, R.string.please_input_eleven_cellphone, Toast.LENGTH_LONG);
                        } else {
                            if (!AppUtils.isPhoneValid(phone)) {
                                ToastUtils.showResToastWithDuration(PhoneNumberModifyActivity.this, R.string.please_input_true_cellphone, Toast.LENGTH_LONG);
                            } else {
                                Intent result = new Intent();
                                result.putExtra("result", phone);
                                setResult(Activity.RESULT_OK, result);
                                finish();
                            }
                        }
                    }
                }
            }
        });

    }

    @Override
    protected void initTitle() {
        super.initTitle();
        String title = getIntent().getStringExtra("titleName");
        if (!TextUtils.isEmpty(title)) {
            mTitleBuilder.setTitleText(title);
        } else {
            mTitleBuilder.setTitleText(R.string.modify);
        }
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_modify_page;
    }

    protected void initView() {
        phoneEditText = (ClearEditText) findViewById(R.id.clear_edit_text);
        phoneEditText.setInputType(InputType.TYPE_CLASS_PHONE);
        modifyButton = (Button) findViewById(R.id.btn_modify);

        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = phoneEditText.getText().toString().trim();
                String strippedText = stripNonDigits(text);  // 替换掉非数字字符
                // setText fires this watcher again, but the text is then digits only and equals
                // its stripped form, so the second pass stops here instead of looping.
                if (!text.equals(strippedText)) {
                    // Replacing the text moves the cursor, so it is put back at the end of the
                    // cleaned number.
                    phoneEditText.setText(strippedText);
                    phoneEditText.setSelection(strippedText.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must be found before initData uses phoneEditText and modifyButton.
        initView();
        initData();
    }
}
