/*
 * Builds a Yeepay request URL from the merchant account and the URL-encoded encryptkey and data
 * fields of the yeepay_wap credential, and loads it directly. The mode field picks the live or the
 * test host. The page client marks success when a page starts under result_url from extra, or when
 * known result or success pages are requested; none of these checks stops the base URL handling.
 */
package com.pingplusplus.android.wap

import android.app.Activity
import android.graphics.Bitmap
import android.view.View
import android.webkit.WebView
import com.pingplusplus.android.PaymentWebBase
import com.pingplusplus.android.PingppLog
import com.pingplusplus.android.WebViewEx
import org.json.JSONObject
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

internal class YeepayWapPayment(activity: Activity, json: JSONObject) : PaymentWebBase(activity, json) {

    private var resultUrl: String? = null

    override fun startPayment(chargeJson: JSONObject) {
        val resultJson = chargeJson.getJSONObject("extra")
        // Uses getString, so a charge without result_url throws here instead of getting a fallback
        // value.
        resultUrl = resultJson.getString("result_url")

        val credentialJson = chargeJson.getJSONObject("credential")
        val yeepayCredential = credentialJson.getJSONObject("yeepay_wap")

        PingppLog.d("PaymentActivity start yeepay_wap credential : $credentialJson")

        val account = yeepayCredential.getString("merchantaccount")
        // These stay null if encoding throws, and String.format would then insert the text null
        // into the URL.
        var encryptKey: String? = null
        var data: String? = null
        try {
            encryptKey = URLEncoder.encode(yeepayCredential.getString("encryptkey"), "UTF-8")
            data = URLEncoder.encode(yeepayCredential.getString("data"), "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        // Only the exact value live selects the HTTPS production host; any other mode goes to the
        // HTTP test host.
        val requestUrl = if ("live" == yeepayCredential.getString("mode"))
            "https://ok.yeepay.com/paymobile/api/pay/request?merchantaccount=%s&encryptkey=%s&data=%s"
        else
            "http://mobiletest.yeepay.com/paymobile/api/pay/request?merchantaccount=%s&encryptkey=%s&data=%s"
        // The placeholders are filled in order, so account A, key k and data d give
        // ...?merchantaccount=A&encryptkey=k&data=d; the account itself is not encoded.
        val url = String.format(requestUrl, account, encryptKey, data)

        loadPage(url, null)
    }

    override fun initWebView() {
        webView!!.webViewClient = YeepayPageClient()
    }

    inner class YeepayPageClient : WebViewEx.ClientBase() {
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            progressBar.visibility = View.GONE
        }

        override fun onPageStarted(view: WebView, url: String, bitmap: Bitmap?) {
            super.onPageStarted(view, url, bitmap)
            if (resultUrl != null) {
                if (url.startsWith(resultUrl!!)) {
                    // While isPaying is set, reaching the result URL closes at once; otherwise
                    // success is recorded and finished is set.
                    if (isPaying) {
                        activity.finishWithResult("success")
                    } else {
                        finished = true
                        activity.payResult = "success"
                    }
                }
            }
        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // The cashier query-result page both records success and sets finished.
            if (url.startsWith("http://shouyin.yeepay.com/nc-cashier-wap/wap/query/result")) {
                activity.payResult = "success"
                finished = true
            }
            // The pay-success pages on the live and test hosts record success but leave finished
            // unchanged.
            if (url.startsWith("https://ok.yeepay.com/paymobile/query/pay/success?")
                || url.startsWith("http://mobiletest.yeepay.com/paymobile/query/pay/success?")) {
                activity.payResult = "success"
            }
            return super.shouldOverrideUrlLoading(view, url)
        }
    }

    companion object YeepayCompanion
}
