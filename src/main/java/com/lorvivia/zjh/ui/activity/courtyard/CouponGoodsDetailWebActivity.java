/*
 * Browser screen for a coupon item's details, with a buy bar at the bottom. The goods id arrives
 * as a string extra and is parsed to an int. That int is used both for the detail request, issued
 * 200ms after creation through the web view's message queue, and for the buy dialog. Taps on the
 * buy bar pass a fast-click guard, then show a single BuyDecideDialog that is created on first use
 * and reused.
 */
package com.lorvivia.zjh.ui.activity.courtyard;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.CommodityDetailBean;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.webview.BaseBrowserActivity;
import com.lorvivia.zjh.ui.view.dialog.BuyDecideDialog;
import com.lorvivia.zjh.utils.AppUtils;
import com.lorvivia.zjh.utils.SoftKeyboardAdjuster;
import com.lorvivia.zjh.utils.ToastUtils;

import okhttp3.Request;

public class CouponGoodsDetailWebActivity extends BaseBrowserActivity {

    @BindView(R.id.bottom_bar_layout)
    LinearLayout bottomBarLayout;

    private int goodsId;
    /**
     * Key under which callers must pass the goods id, as a decimal integer string.
     */
    public static String goodsIdExtraKey = "goods_id";

    private BuyDecideDialog buyDialog;

    @Override
    protected int getContentRes() {
        return R.layout.activity_coupon_goods_detail;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTitleText("商品详情");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // Integer.valueOf throws NumberFormatException when the extra is missing or not a number,
        // so creation fails without a valid id.
        goodsId = Integer.valueOf(getIntent().getStringExtra(goodsIdExtraKey));
        // Posting through webView runs the request on the main thread 200ms later rather than
        // inside onCreate.
        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadGoodsDetail();
            }
        }, 200);
        SoftKeyboardAdjuster.assistActivity(this);
    }

    private void loadGoodsDetail() {
        BusinessApi.getInstance().getCommodityDetail(goodsId, new ResponseCallback<CommodityDetailBean>() {
            @Override
            public void onSuccess(CommodityDetailBean responseBody) {
            }

            @Override
            public void onError(Request call, ResponseException e) {
            }
        });
    }


    /**
     * Wired to the buy bar by the binding class, which already debounces clicks; isFastClick adds
     * a second check that also shows a toast.
     */
    @OnClick({R.id.buy_immediately_layout})
    public void onClick(View view) {
        //防快速重复点击
        if (AppUtils.isFastClick()) {
            ToastUtils.showTextToast(this, "点击太快");
            return;
        }
        switch (view.getId()) {

            case R.id.buy_immediately_layout:
                // One dialog per screen, so its goods id is fixed at the first tap.
                if (buyDialog == null) {
                    buyDialog = BuyDecideDialog.newInstance(goodsId);
                }
                buyDialog.show(getSupportFragmentManager(), CouponGoodsDetailWebActivity.class.getSimpleName());
                break;
            default:
                break;
        }
    }
}
