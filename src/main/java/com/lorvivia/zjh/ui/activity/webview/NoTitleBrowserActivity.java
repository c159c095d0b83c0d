/*
 * Browser for payment status pages with the base title bar. Back closes the activity directly only
 * when the current page is the payment status page and paymentDone is true; otherwise it uses the
 * normal back handling.
 */
package com.lorvivia.zjh.ui.activity.webview;

/**
 * 处理支付状态页返回的浏览器
 */
public class NoTitleBrowserActivity extends BaseBrowserActivity {
    /**
     * Read by onBackPressed; it must be true for back on the status page to close the activity.
     */
    private boolean paymentDone = false;

    @Override
    protected void initTitle() {
        super.initTitle();
    }

    @Override
    public void onBackPressed() {
        // 对于支付成功页面，返回直接关闭
        if (webView.getUrl().contains("https://pay-service.community.example/#/pay-status")
                && paymentDone) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    public void onPayResult(final String payResultJson) {
    }

    public void onPayCancel(final String payResultJson) {
    }

}
