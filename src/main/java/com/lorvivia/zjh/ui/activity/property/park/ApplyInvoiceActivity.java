/*
 * Lets the user choose a personal or an enterprise invoice, fill in a form and submit it. When the
 * form passes, it opens the success screen and closes itself. onCreate binds the views before
 * initListener, and the activity itself receives all three clicks. showInvoiceType swaps the two
 * tab styles and chooses which title widget and company fields are visible. validateInvoiceForm
 * checks that same visibility, so the chosen type decides which checks apply. In this class the
 * entered values are only checked for blanks; nothing else reads them.
 */
package com.lorvivia.zjh.ui.activity.property.park;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.utils.ToastUtils;

/**
 * 描述：发票申请
 */

public class ApplyInvoiceActivity extends BaseActivity implements View.OnClickListener {

    /**
     * ButterKnife.bind in onCreate fills these fields; before that call they are null.
     */
    @BindView(R.id.tv_personal)
    TextView mTvPersonal;
    @BindView(R.id.tv_enterprise)
    TextView mTvEnterprise;
    @BindView(R.id.tv_invoice_top)
    TextView mTvInvoiceTop;
    @BindView(R.id.et_invoice_top)
    EditText mEtInvoiceTop;
    @BindView(R.id.et_invoice_phone)
    EditText mEtInvoicePhone;
    @BindView(R.id.et_invoice_number)
    EditText mEtInvoiceNumber;
    @BindView(R.id.et_invoice_bank)
    EditText mEtInvoiceBank;
    @BindView(R.id.et_invoice_bank_number)
    EditText mEtInvoiceBankNumber;
    @BindView(R.id.et_invoice_address)
    EditText mEtInvoiceAddress;
    @BindView(R.id.et_invoice_company_phone)
    EditText mEtInvoiceCompanyPhone;
    @BindView(R.id.ll_company_contanier)
    LinearLayout mLlCompanyContanier;
    @BindView(R.id.et_invoice_goods_list)
    EditText mEtInvoiceGoodsList;
    @BindView(R.id.tv_commit)
    TextView mTvCommit;


    @Override
    protected void initTitle() {
        super.initTitle();
        // mTitleBuilder comes from BaseActivity; the same title resource is reused on the success
        // screen.
        mTitleBuilder.setTitleText(R.string.title_apply_invoice);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before initListener, or setOnClickListener would run on null fields and
        // throw NullPointerException.
        ButterKnife.bind(this);
        initListener();
    }

    private void initListener() {
        mTvPersonal.setOnClickListener(this);
        mTvEnterprise.setOnClickListener(this);
        mTvCommit.setOnClickListener(this);
    }


    /**
     * The layout for this screen, handed to BaseActivity.
     */
    @Override
    protected int getContentRes() {
        return R.layout.activity_apply_invoice;
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other id fall through and do nothing.
        switch (v.getId()) {
            case R.id.tv_personal:
                showInvoiceType(true);
                break;
            case R.id.tv_enterprise:
                showInvoiceType(false);
                break;
            case R.id.tv_commit:
                submitInvoice();
                break;
        }
    }


    //切换开发票的类型
    private void showInvoiceType(boolean isPersonal) {
        // Nothing calls this from onCreate, so the first state on screen comes from the layout,
        // not from either branch.
        if (isPersonal) {
            mTvPersonal.setTextColor(ContextCompat.getColor(this, R.color.main_blue));
            mTvPersonal.setBackgroundResource(R.drawable.shape_bg_white_stroke_blue);
            mTvEnterprise.setTextColor(ContextCompat.getColor(this, R.color.text_main));
            mTvEnterprise.setBackgroundResource(R.drawable.shape_bg_white_stroke_grey);
            //私人
            mLlCompanyContanier.setVisibility(View.GONE);
            mEtInvoiceTop.setVisibility(View.GONE);
            mTvInvoiceTop.setVisibility(View.VISIBLE);

        } else {
            mTvPersonal.setTextColor(ContextCompat.getColor(this, R.color.text_main));
            mTvPersonal.setBackgroundResource(R.drawable.shape_bg_white_stroke_grey);
            mTvEnterprise.setTextColor(ContextCompat.getColor(this, R.color.main_blue));
            mTvEnterprise.setBackgroundResource(R.drawable.shape_bg_white_stroke_blue);
            //公司
            mLlCompanyContanier.setVisibility(View.VISIBLE);
            mEtInvoiceTop.setVisibility(View.VISIBLE);
            mEtInvoiceTop.requestFocus();
            // Clearing here means that switching to enterprise, then personal, then enterprise
            // again throws away any title typed earlier.
            mEtInvoiceTop.setText("");
            mTvInvoiceTop.setVisibility(View.GONE);
        }
    }

    //提交开票
    private void submitInvoice() {
        if (validateInvoiceForm()){
            // Reached only when all checks pass; a failed check has already shown its toast and
            // stays on the form.
            openSuccessPage();
        }
    }

    private void openSuccessPage() {
        Intent intent = new Intent(this,ApplyInvoiceSuccessActivity.class);
        startActivity(intent);
        // Finishing here means going back from the success screen does not return to the filled
        // form.
        finish();
    }

    private boolean validateInvoiceForm() {
        // Checks run in the order phone, tax number, then title, and stop at the first blank
        // field, so only one toast shows. Whitespace-only input counts as blank. The title check
        // applies only while the editable title field is shown.
        if (TextUtils.isEmpty(mEtInvoicePhone.getText().toString().trim())){
            ToastUtils.showTextToast(this,"手机号码不能为空！");
            return false;
        }
        if (TextUtils.isEmpty(mEtInvoiceNumber.getText().toString().trim())){
            ToastUtils.showTextToast(this,"税号不能为空！");
            return false;
        }
        // Example: with personal selected the editable title is GONE, so a filled phone and tax
        // number pass even though that field is empty.
        if (mEtInvoiceTop.getVisibility() == View.VISIBLE
                && TextUtils.isEmpty(mEtInvoiceTop.getText().toString().trim())){
            ToastUtils.showTextToast(this,"发票抬头不能为空！");
            return false;
        }
        return true;
    }

}
