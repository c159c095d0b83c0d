// Stand-in for the Ping++ payment SDK (a billing service, not rebuilt). createPayment answers the
// activity as the SDK does, through onActivityResult(REQUEST_CODE_PAYMENT, RESULT_OK, data) with
// data's "pay_result": "invalid" for a charge that is not a JSON object, else "cancel", the answer
// when the user does not pay. Only a test's own call to setAnswerForTest gives another answer.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;

public class Pingpp {

    /** Apart from every request code of the app's own (the browsers' 0x1 among them). */
    public static final int REQUEST_CODE_PAYMENT = 0xF0F0;

    private static String answer = "cancel";

    /** For tests only: the pay_result later payments answer with ("success", "fail", "cancel"). */
    public static void setAnswerForTest(String payResult) {
        answer = payResult;
    }

    public static void createPayment(final Activity activity, String charge) {
        final Intent data = answer(charge);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                deliver(activity, data);
            }
        });
    }

    /** The payment screen's result data for this charge (also PaymentActivity's). */
    static Intent answer(String charge) {
        String payResult = answer;
        String errorMessage = "user_cancelled";
        try {
            new JSONObject(charge);
        } catch (JSONException | NullPointerException e) {
            payResult = "invalid";
            errorMessage = "invalid_charge";
        }
        if ("success".equals(payResult)) {
            errorMessage = "";
        }
        return new Intent()
                .putExtra("pay_result", payResult)
                .putExtra("error_msg", errorMessage)
                .putExtra("extra_msg", "");
    }

    /** Calls the activity's onActivityResult, as the finished payment screen would. */
    private static void deliver(Activity activity, Intent data) {
        try {
            Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
            onActivityResult.setAccessible(true);
            onActivityResult.invoke(activity, REQUEST_CODE_PAYMENT, Activity.RESULT_OK, data);
        } catch (ReflectiveOperationException e) {
            Log.e("Pingpp", "can't hand the payment result to " + activity, e);
        }
    }
}
