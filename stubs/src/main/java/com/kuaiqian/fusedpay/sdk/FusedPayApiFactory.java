// Stand-in for the Kuaiqian fused-pay SDK (a billing service, not rebuilt). pay keeps the paying
// activity's class as the one results go to, then answers it, if it is an IFusedPayEventHandler,
// on the main thread: "400" for a request without payment info, else "300", the answer when the
// user does not pay. Only a test's own call to setAnswerForTest gives another answer.
package com.kuaiqian.fusedpay.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.kuaiqian.fusedpay.entity.FusedPayRequest;
import com.kuaiqian.fusedpay.entity.FusedPayResult;
import com.kuaiqian.fusedpay.utils.a_2;

public class FusedPayApiFactory {

    private static String answerStatus = "300";
    private static String answerMessage = "支付已取消";

    /** For tests only: the result status and message later payments answer with. */
    public static void setAnswerForTest(String resultStatus, String resultMessage) {
        answerStatus = resultStatus;
        answerMessage = resultMessage;
    }

    public static IFusedPayApi createPayApi(final Activity activity) {
        return new IFusedPayApi() {
            @Override
            public void pay(FusedPayRequest request) {
                a_2.a().setCallbackClassName(activity.getClass().getName());
                final FusedPayResult result = TextUtils.isEmpty(request.getMpayInfo())
                        ? new FusedPayResult("400", "数据解析失败")
                        : new FusedPayResult(answerStatus, answerMessage);
                if (activity instanceof IFusedPayEventHandler) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            ((IFusedPayEventHandler) activity).onResponse(result);
                        }
                    });
                }
            }
        };
    }
}
