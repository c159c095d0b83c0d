/*
 * Shown after a successful invoice request, with two choices. Going back only closes this screen.
 * Viewing the invoice opens CheckInvoiceActivity and also closes this screen, so leaving the
 * invoice view does not land here again. Views are bound in onCreate before listeners are
 * attached, because initListener uses the bound fields.
 */
package com.lorvivia.zjh.ui.activity.property.park;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ui.activity.BaseActivity;

public class ApplyInvoiceSuccessActivity extends BaseActivity {

    @BindView(R.id.tv_go_back_wuye)
    TextView mTvGoBackWuye;
    @BindView(R.id.tv_check_invoice)
    TextView mTvCheckInvoice;

    @Override
    protected int getContentRes() {
        return R.layout.activity_apply_invoice_success;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTitleText(R.string.title_apply_invoice);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to precede initListener, which dereferences both bound fields.
        ButterKnife.bind(this);
        initListener();
    }

    private void initListener() {
        mTvGoBackWuye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //返回物业主页面
                finish();
            }
        });
        mTvCheckInvoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //查看发票
                openCheckInvoice();
            }
        });
    }

    private void openCheckInvoice() {
         Intent intent = new Intent(this,CheckInvoiceActivity.class);
         startActivity(intent);
        // Finishing after startActivity takes this screen off the back stack.
        finish();
    }
}
