/*
 * Shows an invoice image. Tapping the image opens ImagePagerActivity, and the save text is wired
 * to savePicture. Views are bound in onCreate before the listeners are attached.
 */
package com.lorvivia.zjh.ui.activity.property.park;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.activity.rewardpunish.ImagePagerActivity;

public class InvoiceDetailActivity extends BaseActivity {
    @BindView(R.id.iv_invoice_detail)
    ImageView mIvInvoiceDetail;
    @BindView(R.id.tv_save_picture)
    TextView mTvSavePicture;

    @Override
    protected void initTitle() {
        super.initTitle();

        mTitleBuilder.setTitleText(R.string.title_invoice_detail);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding comes first, because initListener sets listeners on the bound fields.
        ButterKnife.bind(this);
        initListener();
    }


    private void openImagePager() {
        // The pager is started with no extras.
        Intent intent = new Intent();
        intent.setClass(this, ImagePagerActivity.class);
        startActivity(intent);
    }

    private void savePicture() {

    }

    /**
     * Both listeners only delegate to the private methods above.
     */
    private void initListener() {
        mIvInvoiceDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openImagePager();
            }
        });

        mTvSavePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savePicture();
            }
        });
    }


    @Override
    protected int getContentRes() {
        return R.layout.activity_invoice_detail;
    }
}
