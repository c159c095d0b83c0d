// Stand-in for the Ping++ SDK's payment screen (a billing service, not rebuilt), which the app's
// manifest also names as wxapi.WXPayEntryActivity: it takes the charge from EXTRA_CHARGE and
// answers at once as Pingpp.createPayment does: RESULT_OK with "pay_result" "cancel" (unpaid),
// "invalid" for a charge that is not a JSON object, or the answer a test set.
package com.pingplusplus.android;

import android.app.Activity;
import android.os.Bundle;

public class PaymentActivity extends Activity {

    public static final String EXTRA_CHARGE = "com.pingplusplus.android.PaymentActivity.CHARGE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, Pingpp.answer(getIntent().getStringExtra(EXTRA_CHARGE)));
        finish();
    }
}
