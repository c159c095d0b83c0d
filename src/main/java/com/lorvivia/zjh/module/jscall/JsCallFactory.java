package com.lorvivia.zjh.module.jscall;

import android.text.TextUtils;

import com.lorvivia.zjh.api.ChatContactManager;
import com.lorvivia.zjh.ui.activity.webview.BaseBrowserActivity;
import com.lorvivia.zjh.ui.activity.webview.BaseWebFragment;
import com.lorvivia.zjh.utils.ToastUtils;
import com.lorvivia.zjh.utils.ZjhLogger;

import java.util.HashMap;
import java.util.Map;

public class JsCallFactory {
    /**
     * Set only by the activity constructor; when it is non-null it takes priority, and the
     * activity table is used.
     */
    private BaseBrowserActivity browserActivity;
    private BaseWebFragment webFragment;

    public JsCallFactory(BaseBrowserActivity activity) {
        this.browserActivity = activity;
    }

    public JsCallFactory(BaseWebFragment fragment) {
        this.webFragment = fragment;
    }

    /**
     * Picks the table by host, the activity first and then the fragment. It returns null when
     * neither was given, for example when a constructor received null.
     */
    private JsCall createHandler(String prefix, Map<String, String> params) {

        if (browserActivity != null) {
            return createActivityHandler(prefix, params);
        } else if (webFragment != null) {
            return createWebViewHandler(prefix, params);
        }
        return null;
    }

    /**
     * Maps an action name to a handler built on the browser activity. Several names share one
     * handler through fall-through cases. AddressJsCall also receives the action itself, so one
     * class covers both adding and changing an address. Null is returned for signOut, which logs
     * out right here, and for unknown actions, which show a toast asking the user to upgrade the
     * client.
     */
    private JsCall createActivityHandler(String prefix, Map<String, String> parmas) {
        switch (prefix) {
            case "fangpublish"://房屋发布
                return new HouseHousekeeperJump(browserActivity, parmas);
            case "fangmanage"://房屋管理
                return new HouseHousekeeperJump(browserActivity, parmas);
            case "giftbox_homepage"://礼盒首页
                return new GiftBoxJump(browserActivity, parmas);
            case "couponlist"://卡券首页
                return new GiftBoxJump(browserActivity, parmas);
            case "coupondetails"://卡券详情
                return new CouponDetailJsCall(browserActivity, parmas);
            case "yardstore"://小院商场
                return new ShoppingMallJsCall(browserActivity, parmas);
            case "yardstoredetails"://小院商场店铺详情
                return new StoreInfoJsCall(browserActivity, parmas);
            case "yardfocuspicture"://广告链接
                return new AdLinkJsCall(browserActivity, parmas);
            case "jump_to_parking_list"://进入停车缴费首页
                return new ParkJsCall(browserActivity, parmas);
            case "jump_to_my_apply"://访客到访列表
                return new VisitorJsCall(browserActivity, parmas);
            case "rightNavBarButton"://车辆保存成功
                return new PayRecordAddCarJsCall(browserActivity, parmas);
            case "shopmanage":
                return new MyCollectionJsCall(browserActivity, parmas);
            case "shoporder":
                return new MyOrderListJsCall(browserActivity, parmas);
            case "payRecharge"://停车充值
                return new RechargeJsCall(browserActivity, parmas);
            case "parkingPay"://临时停车缴费
                return new TempParkPayJsCall(browserActivity, parmas);
            case "jumpUrl"://跳转一体机页面
                return new BuuJsCall(browserActivity, parmas);
            case "gotoStoreList": // 跳转到商城首页
                return new MainPageCall(browserActivity, parmas);
            case "gotoStoreDetail": // 跳转到商品详情
                return new CommodityDetailJsCall(browserActivity, parmas);
            case "gotoOrder": // 跳转到订单列表
                return new MyOrderListJsCall(browserActivity, parmas);
            case "goToXiaoyuan":
            case "gotoGoodsList": // 已选商品,列表页
            case "orderCancel": // 商品支付取消
                return new GoodsListJsCall(browserActivity, parmas);
            case "addAddress": // 添加地址
            case "changeAddress": // 修改地址
                return new AddressJsCall(browserActivity, prefix, parmas);
            case "jumpToMyOrder": // 我的订单
                return new WorkSheetJsCall(browserActivity, parmas);
            case "jump": // 跳转
                return new MyGiftListCall(browserActivity, parmas);
            case "closedraw": // 关闭WebView
                return new CloseActivityCall(browserActivity, parmas);
            case "putao_appraise":
                return new EvaluateServiceJsCall(browserActivity, parmas);
            case "closeBox":
            case "workorder/evaluate_success":
                return new FinishWithResultCall(browserActivity, parmas);
            case "pay_wx":
            case "pay_yepay":
            case "pay_ali": // 支付
                return new PayOrderCall(browserActivity, parmas);
            case "shareToWechat":
                return new WeChatShareCall(browserActivity, parmas);
            case "weixin_qrcode": // 微信二维码
                return new WxShareImageJsCall(browserActivity, parmas);
            case "sms_qrcode":
                return new SendSmsJsCall(browserActivity, parmas);
            case "emp_reward":
                return new UserInfoJsCall(browserActivity, parmas);
            case "reward": // 打赏
                return new TransferPayJsCall(browserActivity, parmas);
            case "work_order_detail":// 工单-详情
                return new RepairOrderJsCall(browserActivity, parmas);
            case "pay": // 缴费
                return new PropertyFeePayJsCall(browserActivity, parmas);
            case "info_detail": // 员工详情
                return new EmployeeDetailCall(browserActivity, parmas);
            case "sfl_detail":// 动态详情
                return new DynamicDetailJsCall(browserActivity, parmas);
            case "share": // 分享
                return new ShareDialogJsCall(browserActivity, parmas);
            case "goback": // 返回
                return new BrowserNavigateJsCall(browserActivity, parmas);
            case "kuaiQianPay":// 快钱支付
                return new KuaiqianPay(browserActivity, parmas);
            case "token_overdue":// 登录过期
                return new LoginExpiredCall(browserActivity, parmas);

            case "new_page": // 打开新页面
                return new NoTitleBrowseJsCall(browserActivity, parmas);
            case "new_page_need_title":
                return new WebBrowseJsCall(browserActivity, parmas);
            case "JavaPay": // JavaPay
                // pingParam holds the value that handleUrl cut from this same link just before it
                // created the handler.
                return new OpenUrlJsCall(browserActivity, parmas, pingParam);

            case "shareToWechatAndFriend":
                return new WxShareWebJsCall(browserActivity, parmas);
            case "signOut":
                // signOut has no handler: the logout happens here and null is returned, so
                // handleUrl does nothing more.
                ChatContactManager.getInstance().logout(browserActivity);
                break;
            case "down_file_and_share":// 下载文件并分享
                return new WeChatFileShareJsCall(browserActivity, parmas);
            case "jumpAction"://快捷入口
                return new MainTabJump(browserActivity, parmas);
            case "jumpService":
                return new ServiceJump(browserActivity, parmas);

            case "work_order_recording":
                return new WorkOrderRecordCall(browserActivity, parmas);
            case "jumpWXWorkProgram":
                return new MiniProgramLaunch(browserActivity, parmas);
            case "jump_home_page":
                return new MainActionJsCall(browserActivity, parmas);
            case "pospay":
                return new OpenQrCodeJsCall(browserActivity, parmas);
            case "goToGuanjia":
                return new GuanjiaJump(browserActivity, parmas);
            default:
                ToastUtils.showTextToast(browserActivity, "请升级客户端");
                break;
        }
        return null;

    }

    /**
     * The fragment counterpart of the activity table, with a different set of actions. fangpush,
     * rentlist, salelist and main-screen actions such as setting or scan_code exist only here. The
     * payment actions such as pay_wx, the address actions and gotoOrder exist only in the activity
     * table. token_overdue and signOut both log out through the fragment's activity and return
     * null.
     */
    private JsCall createWebViewHandler(String prefix, Map<String, String> parmas) {
        switch (prefix) {
            case "fangpush"://房屋发布
                return new FangPushJump(webFragment, parmas);
            case "fangmanage"://房屋管理
                return new HouseHousekeeperJump(webFragment, parmas);
            case "fangpublish":
                return new HouseHousekeeperJump(webFragment, parmas);
            case "giftbox_homepage"://礼盒首页
                return new GiftBoxJump(webFragment, parmas);
            case "couponlist"://卡券首页
                return new GiftBoxJump(webFragment, parmas);
            case "coupondetails"://卡券详情
                return new CouponDetailJsCall(webFragment, parmas);
            case "yardstore"://小院商场
                return new ShoppingMallJsCall(webFragment, parmas);
            case "yardstoredetails"://小院商场店铺详情
                return new StoreInfoJsCall(webFragment, parmas);
            case "yardfocuspicture"://广告链接
                return new AdLinkJsCall(webFragment, parmas);
            case "jump_to_parking_list"://进入停车缴费首页
                return new ParkJsCall(webFragment, parmas);
            case "rentlist"://出租列表
                return new HouseHousekeeperJsCall(webFragment, parmas);
            case "salelist"://出售列表
                return new HouseHousekeeperSecondJsCall(webFragment, parmas);
            case "jumpUrl"://跳转一体机页面
                return new BuuJsCall(webFragment, parmas);
            case "gotoStoreList": // 跳转到商城首页
                return new MainPageCall(webFragment, parmas);
            case "gotoStoreDetail": // 跳转到商品详情
                return new CommodityDetailJsCall(webFragment, parmas);
            case "shareToWechat":
                return new WeChatShareCall(webFragment, parmas);
            case "shareToWechatAndFriend":
                return new WxShareWebJsCall(webFragment, parmas);
            case "jumpWXWorkProgram":
                return new MiniProgramLaunch(webFragment, parmas);
            case "putao_appraise":
                return new EvaluateServiceJsCall(webFragment, parmas);
            case "jumpAction"://快捷入口
                return new MainTabJump(webFragment, parmas);
            case "jumpService":
                return new ServiceJump(webFragment, parmas);
            case "JavaPay": // JavaPay
                return new OpenUrlJsCall(webFragment, parmas, pingParam);
            case "new_page_need_title":
                return new WebBrowseJsCall(webFragment, parmas);
            case "new_page": // 打开新页面
                return new NoTitleBrowseJsCall(webFragment, parmas);
            case "down_file_and_share":// 下载并分享文件
                return new WeChatFileShareJsCall(webFragment, parmas);
            case "setting":
            case "notification":
            case "jump_Invited_share":
            case "jump_help_feedback":
            case "jump_wallet":
            case "jump_bill":
            case "jump_shortcut":
            case "scan_code":
            case "notice_details":
            case "article_details":
            case "jump_home_page":
                // All these names share one handler, which receives the parameter map with the
                // action key still in it.
                return new MainActionJsCall(webFragment, parmas);
            case "token_overdue":// 登录过期
            case "signOut":
                ChatContactManager.getInstance().logout(webFragment.getActivity());
                break;
            case "goToGuanjia":
                return new GuanjiaJump(webFragment, parmas);
            case "shopmanage":
                return new MyCollectionJsCall(webFragment, parmas);
            case "shoporder":
                return new MyOrderListJsCall(webFragment, parmas);
            default:
                ToastUtils.showTextToast(webFragment.getActivity(), "请升级客户端");
                break;
        }
        return null;

    }

    /**
     * Holds the raw text after "PingParam=" from the last JavaPay link. It is read only when a
     * JavaPay handler is created, and it keeps its old value while other links are handled.
     */
    private String pingParam;

    public void handleUrl(String urlStr) {
        if (TextUtils.isEmpty(urlStr)) {
            return;
        }
        if (!urlStr.startsWith("zjh://")) {
            return;
        }
        int index = urlStr.indexOf("?");
        if (index < 0) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        String query = urlStr.substring(index + 1);
        ZjhLogger.debug("JsCallFactory", query);
        if (TextUtils.isEmpty(query)) {
            return;
        }
        // Each "&"-separated item is split at its first "=", so a value may itself contain "=".
        // Items with no "=" are dropped, a repeated key keeps its last value, and nothing is
        // URL-decoded here. Example: "action=pay&a=b=c" gives action "pay" and a = "b=c".
        String[] items = query.split("&");
        for (String item : items) {
            if (!TextUtils.isEmpty(item)) {
                int equalIndex = item.indexOf("=");
                if (equalIndex != -1) {
                    String keyStr = item.substring(0, equalIndex);
                    String valueStr = item.substring(equalIndex + 1, item.length());
                    params.put(keyStr, valueStr);
                }
            }
        }
        String action = params.get("action");
        if ("new_page".equals(action)) {
            int UrlIndex = urlStr.indexOf("url=");
            String url = urlStr.substring(UrlIndex + 4);
            params.put("url", url);
        } else if ("shareToWechat".equals(action) || "shareToWechatAndFriend".equals(action) || "jumpWXWorkProgram".equals(action)) {
            int jump_urlIndex = urlStr.indexOf("jump_url=");
            int lastIndex;
            int titleIndex = 0;
            int DescripIndex = 0;
            int imageUrlIndex = 0;
            if (urlStr.contains("&title=")) {
                titleIndex = urlStr.indexOf("&title=");
            }
            if (urlStr.contains("&description=")) {
                DescripIndex = urlStr.indexOf("&description=");
            }
            if (urlStr.contains("&imageUrl=")) {
                imageUrlIndex = urlStr.indexOf("&imageUrl=");
            }
            lastIndex = titleIndex;
            if (DescripIndex != 0 && (lastIndex == 0 || DescripIndex < lastIndex)) {
                lastIndex = DescripIndex;
            }

            if (imageUrlIndex != 0 && (lastIndex == 0 || imageUrlIndex < lastIndex)) {
                lastIndex = imageUrlIndex;
            }

            String url;
            if (lastIndex != 0 && lastIndex > jump_urlIndex + 9) {
                url = urlStr.substring(jump_urlIndex + 9, lastIndex);
                params.put("jump_url", url);
            } else {
                url = urlStr.substring(jump_urlIndex + 9);
                params.put("jump_url", url);
            }

        } else if ("pay_wx".equals(action) || "pay_ali".equals(action) || "pay_yepay".equals(action)) {
            int paymentUrlIndex = urlStr.indexOf("paymentUrl=");
            int order_noIndex = 0;
            if (urlStr.contains("&order_no=")) {
                order_noIndex = urlStr.indexOf("&order_no=");
            }

            String paymentUrl;
            if (paymentUrlIndex >= 0 && order_noIndex > paymentUrlIndex + 11) {
                paymentUrl = urlStr.substring(paymentUrlIndex + 11, order_noIndex);
                params.put("paymentUrl", paymentUrl);
            } else if (paymentUrlIndex >= 0) {
                paymentUrl = urlStr.substring(paymentUrlIndex + 11);
                params.put("paymentUrl", paymentUrl);
            }

        }

        if ("JavaPay".equals(action)) {
            // The JavaPay value is the rest of the link after "PingParam=" (10 characters). It is
            // stored in the field rather than in the map, so handler creation passes it as a
            // separate argument.
            int pingParamIndex = urlStr.indexOf("PingParam=");
            pingParam = urlStr.substring(pingParamIndex + 10);
        }

        // A link that has a query but no action key stops here, before any handler is created or
        // any toast is shown.
        if (params.get("action") == null) {
            return;
        }
        JsCall handler = createHandler(params.get("action"), params);
        if (handler != null) {
            // The handler runs before its subtitle and title are read, so values it sets while
            // running are the ones used.
            handler.call();
            String js = handler.getSubtitle();
            String json = handler.getTitle();
            // The subtitle is used as the JavaScript function name and the title as its argument
            // text, and both must be non-empty. Example: subtitle "onPaid" and title {"ok":1} load
            // javascript:onPaid({"ok":1}) into the page.
            if (!TextUtils.isEmpty(js) && !TextUtils.isEmpty(json)) {
                if (browserActivity != null) {
                    browserActivity.loadUrl("javascript:" + js + "(" + json + ")");
                }
                if (webFragment != null) {
                    webFragment.loadUrl("javascript:" + js + "(" + json + ")");
                }


            }

        }
    }


}
