/*
 * Starts a payment through the Kuaiqian fused-pay SDK for a browser page. It reads the platform
 * and the payment info from the link and URL-decodes the payment info. If the wallet app for that
 * platform is missing, it stops with a toast; otherwise it passes both values to the SDK. Only a
 * browser-activity constructor exists, so only the factory's activity table creates it.
 */
package com.lorvivia.zjh.module.jscall;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.lorvivia.zjh.ui.activity.webview.BaseBrowserActivity;
import com.lorvivia.zjh.utils.ToastUtils;
import com.kuaiqian.fusedpay.entity.FusedPayRequest;
import com.kuaiqian.fusedpay.sdk.FusedPayApiFactory;

import java.net.URLDecoder;
import java.util.List;
import java.util.Map;

class KuaiqianPay extends JsCallBase{

    public KuaiqianPay(BaseBrowserActivity activity, Map<String, String> param) {
        super(activity, param);
    }
    /**
     * 判断微信是否安装
     */
    public static boolean isWeixinInstalled(Context context) {
        // Scans every installed package for the WeChat package name and returns on the first
        // match; a null list counts as not installed.
        PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if(pn.equals("com.tencent.mm")){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断支付宝是否安装
     */
    public static boolean isAlipayInstalled(Context context){
        // Rather than listing packages, checks whether any installed activity can open this URL
        // scheme; a null component means none can.
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }

    /**
     * 调用快钱支付
     * @param mPayChannel 微信平台：4    支付宝平台：7
     */
    private void payWithFusedPay(String mPayChannel, String mPayUrl) {
        FusedPayRequest payRequest = new FusedPayRequest();
        payRequest.setPlatform(mPayChannel);
        payRequest.setMpayInfo(mPayUrl);
        FusedPayApiFactory.createPayApi(activity).pay(payRequest);
    }

    @Override
    public void call() {
        String platform = params.get("platform");

        String mpayInfo = params.get("mpayInfo");
        // Values from the factory's split are still URL-encoded, so the payment info is decoded
        // here, with the platform default charset, before it reaches the SDK.
        mpayInfo = URLDecoder.decode(mpayInfo);

        // As the channel note above says, 4 is the WeChat channel and 7 the Alipay channel. Any
        // other platform value skips both checks and goes straight to payment.
        if ("4".equals(platform)
                && !isWeixinInstalled(activity)) {
            ToastUtils.showTextToast(activity, "您还没有微信，请先安装微信客户端");
            return;
        }

        if ("7".equals(platform)
                && !isAlipayInstalled(activity)) {
            ToastUtils.showTextToast(activity, "您还没有支付宝，请先安装支付宝客户端");
            return;
        }

        payWithFusedPay(platform, mpayInfo);

    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getSubtitle() {
        return null;
    }
}
