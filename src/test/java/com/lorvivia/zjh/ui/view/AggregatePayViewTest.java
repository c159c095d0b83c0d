package com.lorvivia.zjh.ui.view;

import static com.lorvivia.zjh.AppTestSupport.logIn;
import static com.lorvivia.zjh.AppTestSupport.waitFor;
import static com.lorvivia.zjh.ui.view.ViewJobs.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ui.activity.user.wallet.BuyFlowerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The payment channel picker as the flower shop (opened from the wallet) shows it: one channel at
 * a time, a balance short of the amount can't be chosen, a second tap within half a second is
 * ignored; the picker's own confirm button is hidden (the screen pays with its own).
 */
@RunWith(RobolectricTestRunner.class)
public class AggregatePayViewTest {

    @Test
    public void oneChannelAtATimeAndAShortBalanceCannotBeChosen() throws Exception {
        logIn("13800000307");
        BuyFlowerActivity shop = Robolectric.buildActivity(BuyFlowerActivity.class, new Intent()
                .putExtra("from_reward_page", false).putExtra("total_money", 0f)).setup().get();
        AggregatePayView channels = shop.findViewById(R.id.buy_flower_aggregate_pay);
        TextView balance = channels.findViewById(R.id.pay_for_not_enough);
        waitFor(() -> balance.getText().toString().equals("余额不足，剩余0.0元"));
        assertEquals(View.GONE, channels.findViewById(R.id.btn_aggregate_pay_confirm).getVisibility());
        assertEquals(View.GONE, channels.findViewById(R.id.balance_pay_scb).getVisibility());
        assertChecked(channels, R.id.wx_pay_scb);

        tap(channels.findViewById(R.id.aggregate_pay_balance_layout));
        assertChecked(channels, R.id.wx_pay_scb);
        tap(channels.findViewById(R.id.aggregate_pay_ailpay_layout));
        assertChecked(channels, R.id.ali_pay_scb);
        tap(channels.findViewById(R.id.aggregate_pay_wx_layout));
        assertChecked(channels, R.id.ali_pay_scb);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        tap(channels.findViewById(R.id.aggregate_pay_wx_layout));
        assertChecked(channels, R.id.wx_pay_scb);
    }

    private static void assertChecked(AggregatePayView channels, int checked) {
        for (int box : new int[]{R.id.balance_pay_scb, R.id.wx_pay_scb, R.id.ali_pay_scb, R.id.pos_pay_scb}) {
            assertEquals(box == checked, ((SmoothCheckBox) channels.findViewById(box)).isChecked());
        }
    }
}
