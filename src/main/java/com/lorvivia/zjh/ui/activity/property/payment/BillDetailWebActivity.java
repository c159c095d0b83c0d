/*
 * Browser screen for a bill's detail, with a payment-history entry in the title bar that opens
 * PaymentRecordActivity for the room given in the room_id extra.
 */
package com.lorvivia.zjh.ui.activity.property.payment;

import android.content.Intent;
import android.view.View;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ui.activity.webview.BaseBrowserActivity;

public class BillDetailWebActivity extends BaseBrowserActivity {
    private int mRoomId;

    @Override
    protected void initTitle() {
        super.initTitle();
        if (getIntent() != null) {
            // Stays 0 when the extra is missing, and the history screen then receives that 0.
            mRoomId = getIntent().getIntExtra("room_id", 0);
        }

        mTitleBuilder.setTitleBar(0, null, null, getString(R.string.bill_detail), 0, 0, getString(R.string.payment_history)
                , null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(BillDetailWebActivity.this, PaymentRecordActivity.class);
                        // PaymentRecordActivity reads room_id with getStringExtra, so the id is
                        // passed as a String.
                        intent.putExtra("room_id", String.valueOf(mRoomId));
                        startActivity(intent);
                    }
                }, null);
    }
}
