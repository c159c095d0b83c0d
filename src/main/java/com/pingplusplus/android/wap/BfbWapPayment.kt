/*
 * Builds a payment link from the bfb_wap credential, but first loads a bundled local page and only
 * opens that link once the local page has finished loading. The needsLoad flag is shared between
 * startPayment and the page client. It makes the first finish of the local page start the payment
 * and any later finish close the activity with whatever payResult has been recorded. Success is
 * recorded when a page starts under result_url, when a URL fragment holds #PayResult, or when a
 * known wallet transaction URL is requested.
 */
package com.pingplusplus.android.wap

import android.app.Activity
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.View
import android.webkit.WebView
import com.pingplusplus.android.PaymentWebBase
import com.pingplusplus.android.WebViewEx
import org.json.JSONObject

internal class BfbWapPayment(activity: Activity, json: JSONObject) : PaymentWebBase(activity, json) {
    /**
     * Taken from the charge's extra and compared as a prefix against each URL whose load starts.
     */
    private var resultUrl: String? = null
    /**
     * Stays true until the local page first finishes, and from then on a return to that page ends
     * the payment instead of reopening the pay URL.
     */
    private var needsLoad = true

    override fun startPayment(chargeJson: JSONObject) {
        resultUrl = chargeJson.getJSONObject("extra").optString("result_url")

        val credentialJson = chargeJson.getJSONObject("credential")
        val json = credentialJson.getJSONObject("bfb_wap")

        var requestUrl = json.optString("url")
        val queryParams = ArrayList<String>()
        val i = json.keys()

        // Each key except url becomes an unencoded key=value pair, so {"url":"U","a":"1","b":"2"}
        // gives the pairs a=1 and b=2, in JSONObject key order.
        while (i.hasNext()) {
            val key = i.next()
            if (key == "url") {
                continue
            }
            val tmps = ArrayList<String>()
            tmps.add(key)
            tmps.add(json.getString(key))
            queryParams.add(TextUtils.join("=", tmps))
        }

        // A credential whose only key is url, or that has no keys, yields no pairs and ends the
        // payment as invalid.
        if (queryParams.size == 0) {
            activity.finishWithResult("fail", "invalid_credential")
            return
        }

        // Continuing the example, U becomes U?a=1&b=2.
        requestUrl += "?" + TextUtils.join("&", queryParams)
        payUrl = requestUrl

        // The pay URL is not opened here; onPageFinished loads it after the local page is ready.
        loadPage("file:///android_asset/pingpp_web.html", null)
    }

    override fun initWebView() {
        webView!!.webViewClient = BfbPageClient()
    }

    inner class BfbPageClient : WebViewEx.ClientBase() {
        override fun onPageFinished(view: WebView, url: String) {
            // The local page opens the pay URL on first load; coming back to it ends the payment
            if (url == "file:///android_asset/pingpp_web.html" && needsLoad) {
                needsLoad = false
                webView!!.loadUrl(payUrl)
            } else if (url == "file:///android_asset/pingpp_web.html" && !needsLoad) {
                activity.finishWithResult(activity.payResult)
            } else if (url != "file:///android_asset/pingpp_web.html") {
                progressBar.visibility = View.GONE
            }

            // This only records success and marks finished; the activity stays open.
            if (url.contains("#PayResult")) {
                activity.payResult = "success"
                finished = true
            }
            super.onPageFinished(view, url)
        }

        override fun onPageStarted(view: WebView, url: String, bitmap: Bitmap?) {
            super.onPageStarted(view, url, bitmap)

            // While isPaying is set, reaching the result URL closes at once; otherwise success is
            // only recorded for a later close.
            if (resultUrl != null) {
                if (url.startsWith(resultUrl!!)) {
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
            when {
                // The wallet transaction page records success, and the wallet home page closes
                // with the recorded result.
                url == "https://www.baifubao.com/wap/0/wallet/0/transaction/0" -> activity.payResult = "success"
                url == "https://m.baifubao.com/" -> activity.finishWithResult(activity.payResult)
                // Passport pages are sent through loadPage and reported as handled, so the WebView
                // does not load them a second time.
                url.startsWith("http://wappass.baidu.com/passport/reg?") ||
                        url.startsWith("http://wappass.baidu.com/passport/getpass?") ||
                        url.startsWith("http://wappass.baidu.com/passport/agreement?") -> {
                    loadPage(url)
                    return true
                }
            }
            return super.shouldOverrideUrlLoading(view, url)
        }

    }
}
