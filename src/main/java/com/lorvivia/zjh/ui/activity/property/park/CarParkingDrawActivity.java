/*
 * Shows the outcome of a lottery draw passed in under the "response" extra and tells the caller
 * how the user left. initData picks the lose or win display from the lottery type. A win also
 * shows an ad: a tappable image when the money is already credited (type 1), or a sign panel whose
 * button opens a claim link (type 2). prizeWon, needsSign and claimed are set along these paths
 * and in onActivityResult, and onBackPressed reads them to pick the result code. Every web page
 * opened here uses request code 1 and the "extra_url" extra.
 */
package com.lorvivia.zjh.ui.activity.property.park;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.DrawResultBean;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.activity.webview.WebBrowserActivity;
import com.lorvivia.zjh.ui.widgets.imageloader.ImageLoader;
import com.lorvivia.zjh.utils.ImageLoaderUtils;
import com.lorvivia.zjh.utils.ToastUtils;

public class CarParkingDrawActivity extends BaseActivity {
    /**
     * True only for a win whose ad type is 2; it stays false for losses and for every other ad
     * type.
     */
    private boolean needsSign = false;  //红包需通过领取链接领取
    private boolean prizeWon = false;   //是否中奖
    /**
     * Set true only when the claim page returns RESULT_OK, and reset to false when a page returns
     * -2.
     */
    private boolean claimed = false;    //是否已经领取了

    @BindView(R.id.tv_bonus_money)
    TextView mTvBonusMoney;
    @BindView(R.id.tv_bonus_money_des)
    TextView mTvBonusMoneyDes;
    @BindView(R.id.rl_draw_money)
    RelativeLayout mRlDrawMoney;
    @BindView(R.id.rl_draw_advertise)
    RelativeLayout mRlDrawAdvertise;
    @BindView(R.id.tv_sign_des)
    TextView mTvSignDes;
    @BindView(R.id.ll_draw_sign)
    LinearLayout mLlDrawSign;
    @BindView(R.id.iv_draw_sign)
    ImageView mIvDrawSign;
    @BindView(R.id.tv_draw_sign_name)
    TextView mTvDrawSignName;
    @BindView(R.id.btn_draw)
    Button mBtnDraw;
    @BindView(R.id.rl_draw_sign)
    RelativeLayout mRlDrawSign;
    @BindView(R.id.rl_draw_back)
    RelativeLayout mRlDrawBack;

    /**
     * Null when the intent has no "response" extra; then no result view is set up and the layout
     * defaults stay on screen.
     */
    private DrawResultBean drawResult;

    @Override
    protected int getContentRes() {
        return R.layout.activity_car_parking_activity_draw;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTitleWithBack("活动抽奖", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title's back arrow goes through onBackPressed, so both ways back set the
                // same result.
                onBackPressed();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initData();
        initView();
    }

    private void initData() {
        if (getIntent() != null) {
            drawResult = (DrawResultBean) getIntent().getSerializableExtra("response");
        }
        // With no result the flags keep their defaults, so prizeWon stays false.
        if (drawResult == null) return;
        //判断是否中奖 0表示未中奖
        if(drawResult.getLottery_type()==0 ){
            //未中奖
            showLoseResult(drawResult);
        } else {
            //中奖
            showWinResult(drawResult);
        }
    }

    private void showWinResult(final DrawResultBean result) {
        prizeWon = true;
        // Example: a money value of 5 gives "5元". The first span makes "5" 60dp and the last span
        // makes the final "元" 20dp; for "5.50" all four digit characters are large.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(result.getLottery_money() + "元");
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(60, true), 0, spannableStringBuilder.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(20, true), spannableStringBuilder.length() - 1, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvBonusMoney.setText(spannableStringBuilder);
        mRlDrawBack.setBackgroundResource(R.drawable.pic_gongxi_background);
        // mTvBonusMoneyDes is set only inside showAdContent, so a win without ad info, or with
        // another ad type, keeps the layout's text.
        showAdContent(result);
    }

    private void showLoseResult(final DrawResultBean result) {
        prizeWon = false;
        mRlDrawBack.setBackgroundResource(R.drawable.pic_sorry_background);
        mTvBonusMoney.setText("本次未中奖");
        mTvBonusMoneyDes.setText("下次再试试吧~");
        // The loss ad appears only when an image URL is present; the ad type is not checked on
        // this path.
        if(result.getAd_info()!=null && !TextUtils.isEmpty(result.getAd_info().getAd_img())){
            mRlDrawAdvertise.setVisibility(View.VISIBLE);
            mRlDrawSign.setVisibility(View.GONE);
            // If loading fails, onError does nothing and the container keeps its current
            // background.
            ImageLoaderUtils.loadWithCallback(this, result.getAd_info().getAd_img(), new ImageLoader.BitmapCallback() {
                @Override
                public void onLoaded(Bitmap bitmap) {
                    mRlDrawAdvertise.setBackgroundDrawable(new BitmapDrawable(bitmap));
                }

                @Override
                public void onError() {

                }
            });

            // With prizeWon false, a RESULT_OK from this page leaves onActivityResult doing
            // nothing; only -2 shows the failure toast.
            mRlDrawAdvertise.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CarParkingDrawActivity.this, WebBrowserActivity.class);
                    intent.putExtra("extra_url",result.getAd_info().getAd_url());
                    startActivityForResult(intent,1);
                }
            });
        }
    }

    private void showAdContent(final DrawResultBean result){
        //显示广告图片
        if(result.getAd_info()!=null && result.getAd_info().getAd_type()==1){
            needsSign = false;
            mTvBonusMoneyDes.setText("红包已存入田丁余额");
            mRlDrawAdvertise.setVisibility(View.VISIBLE);
            mRlDrawSign.setVisibility(View.GONE);
            // Unlike the loss path, this call does not check that the image URL is non-empty.
            ImageLoaderUtils.loadWithCallback(this, result.getAd_info().getAd_img(), new ImageLoader.BitmapCallback() {
                @Override
                public void onLoaded(Bitmap bitmap) {
                    mRlDrawAdvertise.setBackgroundDrawable(new BitmapDrawable(bitmap));
                }

                @Override
                public void onError() {

                }
            });

            mRlDrawAdvertise.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CarParkingDrawActivity.this, WebBrowserActivity.class);
                    intent.putExtra("extra_url",result.getAd_info().getAd_url());
                    startActivityForResult(intent,1);
                }
            });
        }
        //显示领取金额
        else if(result.getAd_info()!=null && result.getAd_info().getAd_type()==2){
            needsSign = true;
            mTvBonusMoneyDes.setText("领取后红包将存入田丁余额");
            mRlDrawAdvertise.setVisibility(View.GONE);
            mRlDrawSign.setVisibility(View.VISIBLE);
            mTvSignDes.setText(result.getAd_info().getAd_content());
            // Loads the image straight into mIvDrawSign, with no callback.
            ImageLoaderUtils.loadPlain(result.getAd_info().getAd_img(),mIvDrawSign);

            // The only path that can lead to claimed being set, through the request code 1 result.
            mBtnDraw.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CarParkingDrawActivity.this, WebBrowserActivity.class);
                    intent.putExtra("extra_url",result.getAd_info().getAd_url());
                    startActivityForResult(intent,1);
                }
            });
        }
    }

    private void initView() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Traces: a type 2 win returning RESULT_OK sets claimed, returns RESULT_OK and closes. A
        // type 1 win returning RESULT_OK does nothing, because needsSign is false. A -2 from any
        // page shows the toast and stays open.
        if (requestCode == 1) {
            if(prizeWon && resultCode == RESULT_OK && needsSign){
                claimed = true;
                setResult(Activity.RESULT_OK);
                finish();
            } else if (resultCode == -2) {
                claimed = false;
                ToastUtils.showTextToast(CarParkingDrawActivity.this, "抱歉，领取失败，请重新领取");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Traces: a loss returns RESULT_OK with lostLottery true. A type 1 win, or a win with no
        // sign, returns RESULT_OK without the flag. A type 2 win that is still unclaimed skips
        // this block and returns -2 below.
        if ((!prizeWon) || (!needsSign)) {
            // Uses the launching intent as the result data, so the caller gets its own extras
            // back, including "response".
            Intent intent = getIntent();
            if (!prizeWon) {
                intent.putExtra("lostLottery", true);
            }
            setResult(Activity.RESULT_OK, intent);
        }
        //纯粹点击返回
        if (needsSign && !claimed) {
            // Sends no data with -2; it comes after the block above, so it replaces any earlier
            // result.
            setResult(-2);
        }
        finish();
    }
}
