/*
 * Entry screen for deep-link URIs. onCreate posts message 17 with a 500 ms delay through a
 * LinkHandler that holds this activity only weakly. When the message arrives, handleIntent passes
 * the intent's data URI to routeUri. routeUri chooses a target screen by host, and for some hosts
 * by path, starts it and then finishes this activity. onDestroy clears the handler so a pending
 * message cannot route after the activity is gone.
 */
package com.lorvivia.zjh.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lorvivia.zjh.http.UrlBuilder;
import com.lorvivia.zjh.ui.activity.courtyard.CommodityDetailWebActivity;
import com.lorvivia.zjh.ui.activity.courtyard.ShoppingMallActivity;
import com.lorvivia.zjh.ui.activity.property.BindPropertyActivity;
import com.lorvivia.zjh.ui.activity.property.CreateRepairActivity;
import com.lorvivia.zjh.ui.activity.property.ThingsPassApplyActivity;
import com.lorvivia.zjh.ui.activity.property.VisitorApplicationActivity;
import com.lorvivia.zjh.ui.activity.property.payment.PropertyBillActivity;
import com.lorvivia.zjh.ui.activity.rewardpunish.DynamicActivity;
import com.lorvivia.zjh.ui.activity.user.GuideActivity;
import com.lorvivia.zjh.ui.activity.user.wallet.MyWalletActivity;
import com.lorvivia.zjh.ui.activity.webview.GiftBoxWebActivity;
import com.lorvivia.zjh.ui.activity.webview.VoteWebActivity;
import com.lorvivia.zjh.ui.activity.webview.WebBrowserActivity;
import com.lorvivia.zjh.utils.LogUtil;
import com.easemob.chatui.activity.CommunityNoticeActivity;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class ExternalLinksActivity extends Activity {

    /**
     * Created in onCreate and cleared in onDestroy. It carries the single delayed routing message.
     */
    private LinkHandler handler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The message code 17 sent below is the only code LinkHandler acts on; every other code is
        // ignored.
        handler = new LinkHandler(this);
        // 延迟处理外部链接
        handler.sendEmptyMessageDelayed(17, 500);
    }

    /**
     * Static, with a WeakReference, so a message still queued in the delay does not keep a
     * finished activity reachable.
     */
    private static class LinkHandler extends Handler {
        private WeakReference<ExternalLinksActivity> activity;

        private LinkHandler(ExternalLinksActivity activity) {
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ExternalLinksActivity act = activity.get();
            // If the activity has already been collected, the message is dropped and nothing is
            // routed.
            if (act != null) {
                switch (msg.what) {
                    case 17:
                        act.handleIntent();
                        break;

                    default:
                        break;
                }
            }
        }
    }

    /**
     * A missing intent means nothing is routed. A null data URI is passed on and rejected by
     * routeUri.
     */
    private void handleIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            routeUri(intent.getData());
        }
    }

    /**
     * finish() sits inside the null check, so with a null URI this activity stays open and starts
     * nothing.
     */
    private void routeUri(Uri uri) {
        if (uri != null) {
            String scheme = uri.getScheme();
            String host = uri.getHost();
            String path = uri.getPath();
            // The scheme is only logged here; routing never checks it, so any scheme with a known
            // host is accepted.
            LogUtil.log("ExternalLinksActivity", scheme + "://" + host + File.separator + File.separator + path);
            // The constant is on the left of each equals, so a null host matches no branch and
            // falls through to the guide page. For example, a URI with host goods, path /detail
            // and goods_id=5 reaches openCommodityDetail.
            if ("jiaofei".equals(host)) {
                //缴费界面
                openPropertyBill();

            } else if ("weixiu".equals(host)) {
                //我要报修
                openRepair();
            } else if ("visitor".equals(host)) {
                //访客邀请
                openVisitor();
            } else if ("out".equals(host)) {
                //物品放行
                openThingsPass();
            } else if ("shangfa".equals(host)) {
                //我要上发
                openDynamic();
            } else if ("goods".equals(host)) {
                // For goods, coupon, village and user, a path that matches no case opens nothing,
                // yet finish() below still runs.
                if ("/list".equals(path)) {
                    openHomePage();
                } else if ("/detail".equals(path)) {
                    //商品详情
                    openCommodityDetail(uri);
                }
            } else if ("coupon".equals(host)) {
                if ("/detail".equals(path)) {
                    //代金券详情
                    openCouponPage(uri);
                } else if ("/list".equals(path)) {
                    //我的卡券
                    openGiftBox();
                }

            } else if ("village".equals(host)) {
                if ("/notice".equals(path)) {
                    //小区公告
                    openCommunityNotice();
                }
            } else if ("wallet".equals(host)) {
                /** 跳转到我的钱包页*/
                openWalletPayPage();
            } else if ("topic".equals(host)) {
                // Goes to MainActivity on page index 3 rather than to a standalone screen.
                openTopic();
            } else if ("mall".equals(host)) {
                //商城-直接跳到商城
                openMall();
            } else if ("cottage".equals(host)) {
                //小屋-管理小屋
                openBindProperty();
            } else if ("user".equals(host)) {
                if ("/myWallet".equals(path)) {
                    //我的钱包-我的钱包主页
                    openWallet();
                }
            } else if ("vote".equals(host)) {
                /** 跳转到投票页*/
                openVotePage();
            } else {
                // Any unrecognised host, including a null one, opens the guide page.
                openGuidePage();
            }
            // Runs after every branch, including those that started nothing, so this activity
            // never stays in the back stack after a non-null URI.
            finish();
        }
    }

    /** 启动APP引导页*/
    private void openGuidePage() {
        Intent intent = new Intent(this, GuideActivity.class);
        startActivity(intent);
    }

    /**
     * 代金券H5商城 优惠券详情页
     */
    private void openCouponPage(Uri uri) {
        // The query parameters go into this map and are then appended to the chosen base URL by
        // UrlBuilder.buildUrl.
        Map<String ,Object> params = new HashMap<>();
        String url;
        String useType = uri.getQueryParameter("use_type");
        String couponId = uri.getQueryParameter("coupon_id");
        String ucid = uri.getQueryParameter("ucid");
        // use_type "1" selects the online-details page, which takes the id as couponID. Any other
        // value, or a missing one, selects the detail page, which takes coupon_id. For example,
        // use_type=1, coupon_id=9, ucid=4 gives the params couponID=9 and ucid=4.
        if (!TextUtils.isEmpty(useType) && useType.equals("1")) {
            url = "https://webapp.community.example/wechat/coupon/onLineDetails";
            if (!TextUtils.isEmpty(couponId)) {
                params.put("couponID", couponId);
            }
        } else {
            url = "https://webapp.community.example/wechat/coupon/detail";
            if (!TextUtils.isEmpty(couponId)) {
                params.put("coupon_id", couponId);
            }
        }
        // ucid is added for both pages, but only when it is non-empty.
        if (!TextUtils.isEmpty(ucid)) {
            params.put("ucid", ucid);
        }
        url = UrlBuilder.buildUrl(url, params);
        Intent intent = new Intent(this, WebBrowserActivity.class);
        // Like most targets here, the page is opened with open_main_page set to true.
        intent.putExtra("open_main_page", true);
        intent.putExtra("extra_url", url);
        startActivity(intent);
    }

    /** 跳转到投票页 */
    private void openVotePage() {
        Intent intent = new Intent(this, VoteWebActivity.class);
        intent.putExtra("open_main_page", true);
        startActivity(intent);
    }

    /**
     * 当前APP,H5商城商品详情页
     */
    private void openCommodityDetail(Uri uri) {
        // If goods_id is absent, this is null and is still put into the extra as-is.
        String goodsID = uri.getQueryParameter("goods_id");
        Intent intent = new Intent(this, CommodityDetailWebActivity.class);
        intent.putExtra("goods_id", goodsID);
        intent.putExtra("open_main_page", true);
        startActivity(intent);
    }

    /**
     * 小区公告
     */
    private void openCommunityNotice() {
        Intent intent = new Intent(this, CommunityNoticeActivity.class);
        intent.putExtra("open_main_page", true);
        startActivity(intent);
    }

    /** 跳转到我的钱包页*/
    private void openWalletPayPage() {
        Intent intent = new Intent(this, MyWalletActivity.class);
        intent.putExtra("open_main_page", true);
        // This extra is the only difference from openWallet, which opens the same activity.
        intent.putExtra("JUMP_TO_PAY_PAGE", true);
        startActivity(intent);
    }

    /** 跳转到我的钱包页*/
    private void openWallet() {
        Intent intent = new Intent(this, MyWalletActivity.class);
        intent.putExtra("open_main_page", true);
        startActivity(intent);
    }

    /** 跳转到管理小屋 */
    private void openBindProperty() {
        Intent intent = new Intent(this, BindPropertyActivity.class);
        intent.putExtra("open_main_page", true);
        startActivity(intent);
    }

    /**
     * H5商城
     */
    private void openMall() {
        Intent intent = new Intent(this, ShoppingMallActivity.class);
        intent.putExtra("open_main_page", true);
        startActivity(intent);
    }

    /**
     * 友邻社区-话题页
     */
    private void openTopic() {
        // Unlike most targets, this passes no open_main_page extra, only the page index for
        // MainActivity.
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("show_page_index", 3);
        startActivity(intent);
    }

    /**
     * H5商城代金券列表
     */
    private void openGiftBox() {
        Intent intent = new Intent(this, GiftBoxWebActivity.class);
        intent.putExtra("open_main_page", true);
        startActivity(intent);
    }

    /**
     * 当前APP,H5商城首页
     */
    private void openHomePage() {
        Intent intent = new Intent(this, MainActivity.class);
        // Uses the same MainActivity route as openTopic, but with index 1.
        intent.putExtra("show_page_index", 1);
        startActivity(intent);
    }

    /**
     * 我要上发
     */
    private void openDynamic() {
        Intent intent = new Intent(this, DynamicActivity.class);
        intent.putExtra("open_main_page", true);
        startActivity(intent);
    }

    /**
     * 物品放行
     */
    private void openThingsPass() {
        Intent intent = new Intent(this, ThingsPassApplyActivity.class);
        intent.putExtra("open_main_page", true);
        startActivity(intent);
    }

    /**
     * 访客邀请
     */
    private void openVisitor() {
        Intent intent = new Intent(this, VisitorApplicationActivity.class);
        intent.putExtra("open_main_page", true);
        startActivity(intent);
    }

    /**
     * 我要报修
     */
    private void openRepair() {
        Intent intent = new Intent(this, CreateRepairActivity.class);
        intent.putExtra("open_main_page", true);
        startActivity(intent);
    }

    /**
     * 物业缴费页
     */
    private void openPropertyBill() {
        Intent intent = new Intent(this, PropertyBillActivity.class);
        intent.putExtra("open_main_page", true);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending message, so a destroy within the 500 ms delay stops
        // handleIntent from ever running.
        handler.removeCallbacksAndMessages(null);
    }
}
