/*
 * Takes an email address and checks its format when the commit text is tapped. A text watcher
 * restyles the commit view and turns its clickability on or off as the field becomes non-blank or
 * blank. The click handler accepts only a trimmed address that matches the pattern and is at most
 * 31 characters long, and it shows a toast for either result.
 */
package com.lorvivia.zjh.ui.activity.property.park;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.utils.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SendEmailActivity extends BaseActivity
{
    @BindView(R.id.et_email_address)
    EditText mEtEmailAddress;

    @BindView(R.id.tv_commit)
    TextView mTvCommit;

    @Override
    protected int getContentRes()
    {
        return R.layout.activity_send_email;
    }

    @Override
    protected void initTitle()
    {
        super.initTitle();
        mTitleBuilder.setTitleText(R.string.title_apply_invoice);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Binding has to come before initListener, which uses the bound views.
        ButterKnife.bind(this);
        initListener();
    }

    private void initListener()
    {
        mEtEmailAddress.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Input made only of whitespace counts as empty, so the commit view stays
                // unclickable.
                if (!TextUtils.isEmpty(s) && s.toString().trim().length() > 0)
                {
                    mTvCommit.setBackgroundResource(R.drawable.shape_bg_blue);
                    mTvCommit.setClickable(true);
                }
                else
                {
                    mTvCommit.setBackgroundResource(R.drawable.shape_bg_c4f3f3);
                    mTvCommit.setClickable(false);
                }
            }
        });

        mTvCommit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Both checks use the trimmed text, so a 32-character address that matches the
                // pattern is still rejected.
                if (isValidEmail(mEtEmailAddress.getText().toString().trim()) &&
                        mEtEmailAddress.getText().toString().trim().length() <= 31)
                {
                    ToastUtils.showTextToast(SendEmailActivity.this, "邮箱验证成功");
                }
                else
                {
                    ToastUtils.showTextToast(SendEmailActivity.this, "邮箱格式错误");
                }
            }
        });
    }

    public static boolean isValidEmail(String email)
    {
        if (email == null || "".equals(email))
        {
            return false;
        }
        String regex = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(email);
        return m.matches();
    }
}
