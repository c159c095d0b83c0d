/*
 * Receives the return link after a payment, turns its errCode query parameter into a status code
 * and a message, and forwards both to a callback activity inside this app before finishing itself.
 * Both onCreate and onNewIntent pass their intent to handleResultIntent. That method reads the
 * target class name from a_2.a().e() and hands the result to launchResultActivity, which starts
 * the target and closes this page.
 */
package com.lorvivia.zjh.module.jscall;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.lorvivia.zjh.R;
import com.kuaiqian.fusedpay.utils.LogUtil;

/**
 * 支付宝小程序结果回调页面
 */
public class AlipayAppletResultActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_pay);
        Intent intent = getIntent();
        handleResultIntent(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest link when this activity is reused, so
        // later reads do not see the first intent.
        setIntent(intent);
        handleResultIntent(intent);
    }

    /**
     * 处理支付完成后的返回结果
     */
    private void handleResultIntent(Intent intent) {
        String resultStatus;
        String resultMessage;
        Uri uri = intent.getData();
        // 如果回调页面类名为空
        if (TextUtils.isEmpty(com.kuaiqian.fusedpay.utils.a_2.a().e())) {
            LogUtil.e("handle alipay result error, callback is null");
            finish();
            return;
        }
        try {
            String callbackClassName = com.kuaiqian.fusedpay.utils.a_2.a().e();
            // 解析到参数
            if (null != uri) {
                String queryString = uri.getQueryParameter("errCode");
                resultMessage = uri.getQueryParameter("errStr");
                // The mapping is: success gives 00 with a fixed message that replaces errStr, fail
                // gives 200, cancel gives 300, and any other or missing errCode gives 500. For the
                // last three the message is the raw errStr, which may be null.
                if ("success".equalsIgnoreCase(queryString)) {
                    resultStatus = "00";
                    resultMessage = "支付成功,请去商户后台查询一下再展示成功";
                } else if ("fail".equalsIgnoreCase(queryString)) {
                    resultStatus = "200";
                } else if ("cancel".equalsIgnoreCase(queryString)) {
                    resultStatus = "300";
                } else {
                    resultStatus = "500";
                }
            } else {
                // A link with no data gives 400 with a parse-failure message.
                resultStatus = "400";
                resultMessage = "数据解析失败";
            }
            launchResultActivity(callbackClassName, resultStatus, resultMessage);
        } catch (Exception e) {
            // Any exception here, including a startActivity failure for a class name that matches
            // no activity, closes the page.
            LogUtil.e("handle alipay result error", e);
            finish();
        }
    }

    /**
     * 启动结果界面
     */
    private void launchResultActivity(String callbackClassName, String resultStatus, String resultMessage) {
        Intent intent = new Intent();
        // The component uses this app's own package name, so the callback class must be an
        // activity of this app.
        intent.setComponent(new ComponentName(getPackageName(), callbackClassName));
        intent.putExtra("resultStatus", resultStatus);
        intent.putExtra("resultMessage", resultMessage);
        startActivity(intent);
        finish();
    }
}
