/*
 * Sends the jdpay_wap credential as URL-encoded form pairs to a JD pay endpoint, then watches the
 * WebView for the success and fail URLs taken from the charge's extra. The credential's channelUrl
 * key, if present, replaces the default endpoint and is left out of the pairs. Reaching either
 * outcome URL in shouldOverrideUrlLoading closes the activity, destroys the WebView and clears the
 * reference. onPageStarted gives a second route to success, which either closes the activity or
 * only records the result, depending on isPaying.
 */
package com.pingplusplus.android.wap

import android.app.Activity
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.View
import android.webkit.WebView
import com.pingplusplus.android.PaymentWebBase
import com.pingplusplus.android.PingppLog
import com.pingplusplus.android.WebViewEx
import org.json.JSONObject
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

internal class JdWapPayment(activity: Activity, json: JSONObject) : PaymentWebBase(activity, json) {

    private var successUrl: String? = null
    private var failUrl: String? = null
    /**
     * Loading any URL with this prefix sets completed to false.
     */
    private val payResultUrl = "https://h5pay.jd.com/jdpay/payResult?"

    override fun startPayment(chargeJson: JSONObject) {
        val extra = chargeJson.optJSONObject("extra")
        successUrl = extra.optString("success_url")
        failUrl = extra.optString("fail_url")

        val credentials = chargeJson.getJSONObject("credential")
        val json = credentials.getJSONObject("jdpay_wap")

        PingppLog.d("PaymentActivity start jdpay_wap credential : $credentials")

        var requestUrl = "https://m.jdpay.com/wepay/web/pay"
        val queryParams = ArrayList<String>()
        val i = json.keys()

        // Each value is UTF-8 URL-encoded, so {"k":"a b"} becomes k=a+b; channelUrl only changes
        // the endpoint.
        while (i.hasNext()) {
            val key = i.next()
            if (key == "channelUrl") {
                requestUrl = json.getString(key)
                continue
            }

            val tmps = ArrayList<String>()
            tmps.add(key)
            try {
                tmps.add(URLEncoder.encode(json.getString(key), "UTF-8"))
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }

            queryParams.add(TextUtils.join("=", tmps))
        }

        // A credential with no keys other than channelUrl ends the payment as invalid.
        if (queryParams.size == 0) {
            activity.finishWithResult("fail", "invalid_credential")
            return
        }
        // The joined pairs go to loadPage as body bytes, whereas the other payments here pass
        // null.
        loadPage(requestUrl, TextUtils.join("&", queryParams).toByteArray())
    }

    override fun initWebView() {
        webView!!.webViewClient = JdPageClient()
    }

    inner class JdPageClient : WebViewEx.ClientBase() {

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            progressBar.visibility = View.GONE
        }

        override fun onPageStarted(view: WebView, url: String, bitmap: Bitmap?) {
            super.onPageStarted(view, url, bitmap)
            if (successUrl != null) {
                if (url.startsWith(successUrl!!)) {
                    if (isPaying) {
                        activity.finishWithResult("success")
                    } else {
                        activity.payResult = "success"
                        finished = true
                    }
                }
            }
        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            val message: String
            when {
                // The success prefix is checked before the exact fail URL, so a URL matching both
                // counts as success.
                url.startsWith(successUrl!!) -> {
                    activity.finishWithResult("success")
                    // After finishing, the WebView is destroyed and the field is nulled, and true
                    // is returned so the URL is not loaded.
                    webView!!.destroy()
                    webView = null
                    message = "jdPay success"
                }
                url == failUrl -> {
                    activity.finishWithResult("fail")
                    webView!!.destroy()
                    webView = null
                    message = "jdPay fail"
                }
                else -> {
                    // The JD home page is reloaded through loadPage, and the result page clears
                    // completed; both then fall through to the base handling.
                    when {
                        url == "https://www.jdpay.com/" -> loadPage(url)
                        url.startsWith(payResultUrl) -> completed = false
                    }
                    return super.shouldOverrideUrlLoading(view, url)
                }
            }
            PingppLog.d(message)

            return true
        }
    }

    companion object JdCompanion
}
