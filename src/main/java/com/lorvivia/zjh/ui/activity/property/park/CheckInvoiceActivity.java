/*
 * Shows an invoice screen with two links, send email and invoice detail. Each link opens its own
 * screen and closes this one. Views are bound in onCreate before the listeners that use them are
 * attached.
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

public class CheckInvoiceActivity   extends BaseActivity {
    @BindView(R.id.tv_invoice_order)
    TextView mTvInvoiceOrder;
    @BindView(R.id.tv_invoice_top)
    TextView mTvInvoiceTop;
    @BindView(R.id.tv_invoice_number)
    TextView mTvInvoiceNumber;
    @BindView(R.id.tv_send_email)
    TextView mTvSendEmail;
    @BindView(R.id.tv_invoice_detail)
    TextView mTvInvoiceDetail;


    @Override
    protected void initTitle() {
        super.initTitle();

        mTitleBuilder.setTitleText(R.string.title_check_invoice);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initListener, because the listeners are set on the bound fields.
        ButterKnife.bind(this);
        initData();
        initListener();

    }

    /**
     * Finishes after starting the next screen, so going back does not return here.
     */
    private void openSendEmail() {
        startActivity(new Intent(this, SendEmailActivity.class));
        finish();
    }

    private void openInvoiceDetail() {
        startActivity(new Intent(this, InvoiceDetailActivity.class));
        finish();
    }

    private void initListener() {
        // Each link's listener opens its screen.
        mTvSendEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSendEmail();
            }
        });
        mTvInvoiceDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openInvoiceDetail();
            }
        });
    }

    private void initData() {

    }


    @Override
    protected int getContentRes() {
        return R.layout.activity_check_invoice;
    }
}
