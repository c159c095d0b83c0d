/*
 * Shows a payment confirmation whose amount comes from the "order_money" extra. The amount is
 * formatted to two decimals and coloured inside a fixed sentence, and the confirm view closes the
 * screen.
 */
package com.lorvivia.zjh.ui.activity.property;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ui.activity.BaseActivity;

public class PosPaySuccessActivity extends BaseActivity {

    @BindView(R.id.tv_money)
    TextView mTvMoney;
    @BindView(R.id.tv_confirm)
    TextView mTvConfirm;

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTitleText(R.string.scan_pay_result);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Binding must come before initData and initListener, because both use the bound
        // TextViews.
        ButterKnife.bind(this);

        initData();
        initListener();
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_pos_pay_success;
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // The extra is parsed as a float and printed with two decimals, for example "12.5"
            // becomes "12.50". A missing extra makes Float.valueOf throw.
            String orderMoney = String.format("%.2f", Float.valueOf(intent.getStringExtra("order_money")));

            // For "12.50" the text is the prefix, then the amount, then "元", and the span covers
            // indexes 6 to 11, so "元" stays uncoloured.
            String payPos = "您已成功支付" + orderMoney + "元";
            SpannableString spanPayPos = new SpannableString(payPos);
            // highlight the amount that follows the six-character prefix
            spanPayPos.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.main_blue)),
                    6, 6 + orderMoney.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvMoney.setText(spanPayPos);
        }
    }

    private void initListener() {
        mTvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
