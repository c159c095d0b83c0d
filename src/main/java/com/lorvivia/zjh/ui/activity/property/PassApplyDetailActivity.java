/*
 * Shows one pass application: address, pass date, QR code, and details that depend on the pass
 * type. The QR code link can be sent by SMS and the pass shared to WeChat. onCreate binds the
 * views and builds the share helper, then loadPass either fetches the pass by id or reads a
 * serialized bean. Both paths end in initData, which registers the WeChat API and fills the views.
 * The pass field is shared state: the click handlers act only once it is set, and the passshare
 * extra makes initData share right away.
 */
package com.lorvivia.zjh.ui.activity.property;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.PassBean;
import com.lorvivia.zjh.thirdparty.share.wechat.ShareHelper;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.activity.rewardpunish.ImagePagerActivity;
import com.lorvivia.zjh.utils.AppConstants;
import com.lorvivia.zjh.utils.DateUtils2;
import com.lorvivia.zjh.utils.ImageLoaderUtils;
import com.lorvivia.zjh.utils.ToastUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import okhttp3.Request;

/**
 * 通行证申请记录详情界面
 */

@SuppressLint("InflateParams")
public class PassApplyDetailActivity extends BaseActivity implements
        View.OnClickListener {

    private TextView ownerAddressView, passTimeView, passDetailView,
            passTypeView;
    private ImageView qrCodeView;
    Button smsButton, wechatButton;

    private PassBean pass;


    private TextView instrumentView;

    private LinearLayout imagesLayout;

    private String[] imageUrls;
    private ShareHelper shareHelper;
    IWXAPI wxApi;

    /**
     * The fields are filled only once the request succeeds, because initData runs from the
     * callback.
     */
    private void loadPassById(long passId) {

        // On failure a message is shown, and the fields stay at their layout defaults.
        BusinessApi.getInstance().getPassDetail(passId, new ResponseCallback<PassBean>() {
            @Override
            public void onError(Request call, ResponseException e) {
                ToastUtils.showTextToast(getApplicationContext(), "获取通行证详情失败");
            }

            @Override
            public void onSuccess(PassBean data) {
                pass = data;
                initData();
            }
        });
    }


    private void loadPass() {
        Intent intent = getIntent();
        // An id of 0 means no id was passed, so the serialized passbean extra is used. If that is
        // null too, initData only registers WeChat.
        long passId = intent.getLongExtra("pass_id", 0);
        if (passId != 0) {
            loadPassById(passId);
        } else {
            pass = (PassBean) intent.getSerializableExtra("passbean");
            initData();
        }


    }

    /**
     * Passes the full URL array and the tapped index, so the pager opens on the tapped image.
     */
    private void openImagePager(String[] urls, int index) {
        Intent intent = new Intent(PassApplyDetailActivity.this, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", index);
        startActivity(intent);
    }

    private String shareText;

    /**
     * Needs pass to be set. Without a share URL, a toast is shown and nothing is shared.
     */
    private void shareToWechat() {
        String villageName = pass.getVillageName();
        String shareUrl = pass.getWechat_share_url();
        if (shareUrl == null) {
            ToastUtils.showTextToast(getApplicationContext(), "分享图片链接出问题了");
            return;
        }
        // The village name goes into the welcome text when known. Otherwise a fixed text is used.
        if (villageName != null)
            shareText = "欢迎光临" + villageName + ",这是您的专属通行证";
        else shareText = "欢迎光临!&#12288;&#12288;&#12288;&#12288;&#12288;&#12288;&#12288;&#12288;这是您的专属通行证";
        shareHelper.share("安居生活助手", shareText, shareUrl);
    }

    private void initData() {
        // Registers with the app id each time initData runs.
        wxApi = WXAPIFactory.createWXAPI(PassApplyDetailActivity.this, AppConstants.wechatAppId, false);
        wxApi.registerApp(AppConstants.wechatAppId);

        if (pass != null) {

            ownerAddressView.setText(pass.getPosition());
            // The pass time is in seconds and is multiplied by 1000 for milliseconds, so 60
            // becomes 60000.
            passTimeView.setText(DateUtils2.format(pass.getPassTime() * 1000L, "yyyy-MM-dd"));

            showImage(pass.getQrcode(), qrCodeView);

            int type = pass.getType();
            // Type 1 shows the visitor count and type 2 shows items with photos. Any other type
            // leaves these fields unchanged.
            switch (type) {
                case 1:
                    passTypeView.setText(R.string.visitor_number);
                    passDetailView.setText(String.valueOf(pass.getNums()));
                    instrumentView.setText(R.string.qr_code_instrument);
                    break;
                case 2:
                    passDetailView.setText(pass.getThings());
                    instrumentView.setText(R.string.things_qr_code_instrument);

                    //显示物件图片
                    String urls = pass.getImgUrls();

                    DisplayMetrics dm = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(dm);

                    // Each photo is the screen width minus 160 px wide, with height at 10/9 of
                    // that width. On a 1080 px screen that gives 920 × 1022, since integer
                    // division drops the fraction.
                    final int imgWidth = dm.widthPixels - 160;
                    final int imgHeight = imgWidth * 10 / 9;

                    //显示图片
                    if (!TextUtils.isEmpty(urls)) {
                        // The image field is a comma-separated list of paths. Each path is given
                        // the server prefix, and its full-size URL is stored at the same index in
                        // imageUrls.
                        String[] imageUrlArr = urls.split(",");
                        imageUrls = new String[imageUrlArr.length];
                        for (int i = 0; i < imageUrlArr.length; i++) {
                            imageUrlArr[i] = "https://api.community.example" + imageUrlArr[i];
                            ImageView imageView = new ImageView(getApplicationContext());
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                    imgWidth, imgHeight);
                            params.setMargins(20, 0, 20, 20);
                            imagesLayout.addView(imageView);
                            imageView.setLayoutParams(params);
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            imageView.setClickable(true);

                            ImageLoaderUtils.loadWithPlaceholder(imageUrlArr[i], imageView,
                                    R.drawable.moren_rectangle);
                            if (imageUrlArr[i] != null) {
                                // 点击后显示原图而非缩略图
                                String url = imageUrlArr[i].contains("_thumb") ? imageUrlArr[i].replace("_thumb", "") : imageUrlArr[i];
                                imageUrls[i] = url;
                                // The index is copied into a final local so each click listener
                                // keeps its own position.
                                final int imageIndex = i;
                                imageView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        openImagePager(imageUrls, imageIndex);
                                    }
                                });

                            }

                        }
                    }
                    break;
            }

            boolean passShare = getIntent().getBooleanExtra("passshare", false);
            if (passShare) {
                shareToWechat();
            }

        }
    }

    private void initView() {
        ownerAddressView = (TextView) findViewById(R.id.tv_detail_owner_address);
        passTimeView = (TextView) findViewById(R.id.tv_detail_pass_time);
        passDetailView = (TextView) findViewById(R.id.tv_detail_pass_detail);
        passTypeView = (TextView) findViewById(R.id.tv_pass_detail);
        qrCodeView = (ImageView) findViewById(R.id.iv_detail_qr_code_image);
        smsButton = (Button) findViewById(R.id.btn_detail_send_by_sms);
        wechatButton = (Button) findViewById(R.id.btn_detail_send_by_weichat);

        instrumentView = (TextView) findViewById(R.id.pass_apply_history_instrument);

        imagesLayout = (LinearLayout) findViewById(R.id.ll_detail_pass_images);

        smsButton.setOnClickListener(this);
        wechatButton.setOnClickListener(this);
    }


    public void sendSms(String qrCodeUrl) {
        Uri smsToUri = Uri.parse("smsto:");
        // An smsto URI with no recipient opens the messaging app, and the user picks the recipient
        // there.
        Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);

        intent.putExtra("sms_body", qrCodeUrl);
        startActivity(intent);
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_pass_apply_detail;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTitleText(R.string.apply_history_detail);
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored until a pass is loaded, because both actions read pass.
        switch (v.getId()) {
            case R.id.btn_detail_send_by_sms:
                if (pass != null)
                    sendSms(pass.qrcode);
                break;
            case R.id.btn_detail_send_by_weichat:
                if (pass != null)
                    shareToWechat();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The views must be bound before loadPass, because initData writes to them.
        initView();

        initShare();

        // The share helper must exist before loadPass, because initData may call shareToWechat
        // when the passshare extra is set.
        shareHelper = new ShareHelper(this);

        loadPass();

    }


}
