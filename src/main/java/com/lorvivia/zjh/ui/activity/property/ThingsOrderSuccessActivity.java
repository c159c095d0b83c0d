/*
 * Shows the details and QR code of an item release pass, either right after an application
 * succeeds or when opened from history. The integer FROM_WHERE extra picks the source: 1 reads a
 * Parcelable ApplyPassResult, and 2 reads a Serializable PassBean. The stored type is then used
 * again to choose which object cancelSubscribe and shareToWechat read. Cancelling asks for
 * confirmation first, calls the server, and closes the screen on success.
 */
package com.lorvivia.zjh.ui.activity.property;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.ApplyPassResult;
import com.lorvivia.zjh.bridge.PassBean;
import com.lorvivia.zjh.thirdparty.share.wechat.ShareHelper;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.view.dialog.ISimpleDialogListener;
import com.lorvivia.zjh.ui.view.dialog.SimpleDialog;
import com.lorvivia.zjh.utils.DateUtils2;
import com.lorvivia.zjh.utils.ImageLoaderUtils;
import com.lorvivia.zjh.utils.ToastUtils;
import com.lorvivia.zjh.utils.NetworkUtils;

import okhttp3.Request;

/**
 * 描述: 设置提交物品放行条成功后的界面
 */
public class ThingsOrderSuccessActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Intent extra key for the source mode. Callers must pass 1 or 2 for the screen to be filled.
     */
    public static String FROM_WHERE = "from_where";

    private TextView addressText;
    private TextView thingsDetailText;
    private TextView passTimeText;
    private ImageView qrCodeImage;
    private Button cancelButton;
    private TextView shareWxButton;
    private ApplyPassResult applyResult;
    private PassBean passBean;
    /**
     * Source mode from FROM_WHERE. Only 1 and 2 survive onCreate, and it later picks between
     * applyResult and passBean.
     */
    private int type;

    @Override
    protected int getContentRes() {
        return R.layout.activity_things_order_success;
    }

    @Override
    protected void initTitle() {
        super.initTitle();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to -1 when absent. The chain below only filters: values other than 1 or 2
        // return before views are bound or data is read.
        type = getIntent().getIntExtra(FROM_WHERE, -1);
        if(type == 1){
            type = 1;
        }else if(type == 2){
            type = 2;
        }else{
            return;
        }
        initView();
        switch (type){
            case 1:
                mTitleBuilder.setTitleText(getString(R.string.subscribe_success));
                applyResult = getIntent().getParcelableExtra("APPLY_PASS_BEAN");
                fillApplyResult();
                break;
            case 2:
                mTitleBuilder.setTitleText(getString(R.string.apply_history_detail));
                passBean = (PassBean) getIntent().getSerializableExtra("passbean");
                fillPassBean();
                break;
        }
        // Share setup runs only for accepted modes, because the early return above skips it.
        initShare();
    }

    private void initView(){
        addressText = (TextView) findViewById(R.id.order_things_owner_address);
        cancelButton = (Button) findViewById(R.id.things_cancel_subscribe);
        passTimeText = (TextView) findViewById(R.id.order_things_pass_time);
        thingsDetailText = (TextView) findViewById(R.id.order_things_detail);
        shareWxButton = (TextView) findViewById(R.id.subscribe_things_order_share_wx);
        qrCodeImage = (ImageView) findViewById(R.id.iv_things_qr_code_image);
        shareWxButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /**
     * Fills the history view. Status 1 shows the remote QR code and both actions. Statuses 2 and 3
     * swap in fixed drawables and hide the actions. Any other status leaves the layout's default
     * visibility.
     */
    private void fillPassBean(){
        if(passBean == null){
            return;
        }
        addressText.setText(passBean.getPosition() == null ? "" : passBean.getPosition());
        // Treats passTime as seconds and multiplies by 1000 for the milliseconds the formatter
        // takes. For example, 60 becomes 60000.
        passTimeText.setText(DateUtils2.formatDateTime(passBean.getPassTime() * 1000));
        thingsDetailText.setText(passBean.getThings());
        int status = passBean.getStatus();
        switch (status){
            case 1:
                if(!TextUtils.isEmpty(passBean.getQrcode())){
                    // The image is loaded only when a QR code URL is present. Otherwise the view
                    // keeps its layout image.
                    ImageLoaderUtils.loadPlain(passBean.getQrcode(),qrCodeImage);
                }
                cancelButton.setVisibility(View.VISIBLE);
                shareWxButton.setVisibility(View.VISIBLE);
                break;
            case 2:
                //已使用的二维码
                qrCodeImage.setBackgroundResource(R.drawable.ic_ma_yishiyong_nor);
                cancelButton.setVisibility(View.GONE);
                shareWxButton.setVisibility(View.GONE);
                break;
            case 3:
                //已失效的二维码
                qrCodeImage.setBackgroundResource(R.drawable.ic_ma_yishixiao_nor);
                cancelButton.setVisibility(View.GONE);
                shareWxButton.setVisibility(View.GONE);
                break;
        }


    }

    private void fillApplyResult(){
        if(applyResult == null){
            return;
        }
        addressText.setText(applyResult.getPosition() == null ? "" : applyResult.getPosition());
        // Unlike the history path, the apply result's pass time is already display text and is
        // shown as is.
        passTimeText.setText(applyResult.getPassTime());
        thingsDetailText.setText(applyResult.getThings());
        loadQrCode();

    }

    private void loadQrCode(){
        // Assumes applyResult is non-null, which holds because fillApplyResult returns early when
        // it is null.
        if(!TextUtils.isEmpty(applyResult.getQrcode())){
            ImageLoaderUtils.loadPlain(applyResult.getQrcode(),qrCodeImage);
        }
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.subscribe_things_order_share_wx:
                shareToWechat();
                break;
            case R.id.things_cancel_subscribe:
                SimpleDialog.Builder builder = SimpleDialog.create(getApplicationContext(), getSupportFragmentManager())
                        .setCancelable(true);
                builder.setMessage(getString(R.string.is_sure_cancel_subscribe));
                builder.setPositiveButtonId(R.string.sure_ok);
                builder.setNegativeButtonId(R.string.cancel_no);
                SimpleDialog dialog = (SimpleDialog) builder.show();
                // Only the positive choice cancels the pass. Dismissing the dialog does nothing.
                dialog.setListener(new ISimpleDialogListener() {
                    @Override
                    public void onSelected(int requestCode) {
                        cancelSubscribe();
                    }

                    @Override
                    public void onCanceled(int requestCode) {

                    }
                });
                break;
        }
    }

    /**
     * Picks the pass id from the object matching type, defaulting to 0L, and asks the server to
     * cancel it. On success it closes the screen. On failure it shows the exception message.
     */
    private void cancelSubscribe(){
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showToastRes(this, R.string.network_unavailable);
            return;
        }
        showLoadingDialog();
        Long passID = 0L;
        switch (type){
            case 1:
                passID = applyResult.getPassID();
                break;
            case 2:
                passID = passBean.getPassID();
                break;
        }
        BusinessApi.getInstance().cancelInviteCar(passID, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                dismissLoadingDialog();
                finish();
            }

            @Override
            public void onError(Request call, ResponseException exception) {
                dismissLoadingDialog();
                ToastUtils.showToast(getApplication(), exception.getMessage());
            }
        });
    }

    public void shareToWechat(){
        ShareHelper shareHelper = new ShareHelper(this);
        String villageName = null ;
        String shareUrl = null;
        // Reads the village name and share link from the object loaded for the current mode. For
        // other modes both stay null and the toast below is shown.
        switch (type){
            case 1:
                villageName = applyResult.getVillageName();
                shareUrl = applyResult.getWechat_share_url();
                break;
            case 2:
                villageName = passBean.getVillageName();
                shareUrl = passBean.getWechat_share_url();
                break;
        }
        if(shareUrl == null){
            ToastUtils.showToast(this,"分享图片链接出问题了");
            return;
        }

        String title = "云帆生活助手";
        String describe = "";
        // The description names the village when one is known, and otherwise falls back to a
        // generic sentence.
        if(villageName != null){
            describe = "这是" + villageName + "的物品放行证，请出示给工作人员";
        }else{
            describe = "这是您的物品放行证，请出示给工作人员";
        }
        shareHelper.shareLink(title,describe,shareUrl);

    }



}
