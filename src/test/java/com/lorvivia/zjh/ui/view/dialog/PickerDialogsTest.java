/*
 * Robolectric tests of the list dialogs that fill a form's field. The parcel test binds two rooms
 * so the address list has two entries. It also fixes the local hour through the default time zone,
 * and restores that zone in finally. It then picks an address and a half-hour slot and checks the
 * time the screen returns. The car test picks the resident's only estate and then cancels a second
 * picker. The last pick each time must land in the field.
 */
package com.lorvivia.zjh.ui.view.dialog;

import static com.easemob.chatui.ChatTestSupport.bindRoom;
import static com.lorvivia.zjh.AppTestSupport.logIn;
import static com.lorvivia.zjh.AppTestSupport.waitFor;
import static com.lorvivia.zjh.AreaJobs.resident;
import static com.lorvivia.zjh.ui.view.ViewJobs.find;
import static com.lorvivia.zjh.ui.view.ViewJobs.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lorvivia.zjh.R;
import com.lorvivia.zjh.api.VillageManager;
import com.lorvivia.zjh.bridge.ExpressListItemBean;
import com.lorvivia.zjh.ui.activity.expressage.DeliverGoodsActivity;
import com.lorvivia.zjh.ui.activity.property.park.AddCarActivity2;
import com.lorvivia.zjh.utils.DateUtils2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * The list dialogs a user picks from: a parcel's delivery address (one per house) and time (now or
 * a half-hour slot); the estate of a car being added.
 */
@RunWith(RobolectricTestRunner.class)
public class PickerDialogsTest {

    @Test
    public void aParcelGoesToTheAddressAndTimePickedFromTheirLists() throws Exception {
        logIn("13770000161");
        bindRoom("301", "张三");
        bindRoom("303", "王五");
        // The two bound rooms reach the village manager asynchronously; the dialog's list has one
        // address per room only after both are there.
        waitFor(() -> VillageManager.getInstance().getCottages().size() == 2);
        TimeZone zone = TimeZone.getDefault();
        try {
            // Sets the default zone so that the local clock reads 10 o'clock, giving the time
            // slots a known starting hour.
            atLocalHour(10);
            // As the parcel list's "deliver" button opens it, with the parcel's row.
            ExpressListItemBean.RowsBean parcel = new Gson().fromJson("{\"express_code\":\"SF1000161\",\"price\":2}",
                    ExpressListItemBean.RowsBean.class);
            DeliverGoodsActivity deliver = Robolectric.buildActivity(DeliverGoodsActivity.class,
                    new Intent().putExtra(DeliverGoodsActivity.goodsBeanExtraKey, parcel)).setup().get();

            TextView address = deliver.findViewById(R.id.owner_address_tv);
            String first = address.getText().toString();
            deliver.findViewById(R.id.owner_address_tv).performClick();
            idle();
            ListView addresses = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
            assertEquals(2, addresses.getCount());
            // Picks whichever of the two rows is not the current address: row 1 if row 0 is
            // current, else row 0.
            int other = first.equals(addresses.getAdapter().getItem(0)) ? 1 : 0;
            String picked = (String) addresses.getAdapter().getItem(other);
            assertNotEquals(first, picked);
            addresses.performItemClick(addresses.getAdapter().getView(other, null, addresses), other, other);
            idle();
            assertEquals(picked, address.getText().toString());

            deliver.findViewById(R.id.deliver_goods_time).performClick();
            idle();
            Dialog times = ShadowDialog.getLatestDialog();
            RecyclerView slots = times.findViewById(R.id.bottom_dialog_fragment_recycler);
            // The recycler only creates its rows once measured and laid out; without this,
            // getChildAt would return null.
            slots.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            slots.layout(0, 0, 480, 2000);
            // Row 0 is always the "now" choice.
            assertEquals(deliver.getString(R.string.send_goods_now), text(slots.getChildAt(0)));
            // Row 2 shows the third time from buildDeliveryTimes, formatted like a chat time.
            long slot = deliver.buildDeliveryTimes().get(2);
            assertEquals(DateUtils2.formatChatTime(slot), text(slots.getChildAt(2)));
            slots.getChildAt(2).performClick();
            // Tapping a row closes the dialog and writes the slot's text into the time field.
            assertFalse(times.isShowing());
            assertEquals(DateUtils2.formatChatTime(slot), ((TextView) deliver.findViewById(R.id.deliver_goods_time)).getText().toString());

            ((EditText) deliver.findViewById(R.id.owner_phone_number)).setText("13770000161");
            deliver.findViewById(R.id.check_for_order_btn).performClick();
            waitFor(deliver::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(deliver).getResultCode());
            long handleTime = shadowOf(deliver).getResultIntent().getLongExtra("data", 0);
            // The returned time is compared through the same formatting, so it only has to match
            // to the shown precision.
            assertEquals(DateUtils2.formatChatTime(slot), DateUtils2.formatChatTime(handleTime));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void theCarFormsEstatePickerNamesTheChosenEstateAndItsCancelCloses() throws Exception {
        resident("13770000162", false);
        // As the parking page's add button opens it (no extras).
        AddCarActivity2 add = Robolectric.buildActivity(AddCarActivity2.class).setup().get();
        TextView village = add.findViewById(R.id.tv_village_name);
        // The estate name is filled in asynchronously from the resident's estate, so the test
        // waits for it.
        waitFor(() -> "示例花园".equals(village.getText().toString()));

        // The field is emptied so that the pick is seen writing the name back.
        village.setText("");
        village.performClick();
        idle();
        village.performClick(); // a double tap: the second lands before the picker covers the field
        idle();
        Dialog estates = ShadowDialog.getLatestDialog();
        ListView list = find(estates.getWindow().getDecorView(), ListView.class);
        // This resident has exactly one estate to choose from.
        assertEquals(1, list.getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        idle();
        assertFalse(estates.isShowing());
        assertEquals("示例花园", village.getText().toString());

        village.performClick();
        idle();
        // Opening the picker again; its cancel button carries the cancel text and closes it.
        TextView cancel = ShadowDialog.getLatestDialog().findViewById(R.id.sdl__negative_button);
        assertEquals(add.getString(R.string.cancel), cancel.getText().toString());
        cancel.performClick();
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private static String text(View row) {
        return ((TextView) row.findViewById(R.id.list_item_text_recycler)).getText().toString();
    }

    private static void atLocalHour(int hour) {
        // The current hour in GMT, from which the offset is chosen.
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("GMT")).get(Calendar.HOUR_OF_DAY);
        // The hours to add to GMT, kept between 0 and 23. For example, hour 10 at UTC hour 3 gives
        // 7; at UTC hour 20, (10 − 20) % 24 = −10, and adding 24 gives 14.
        int offset = ((hour - utcHour) % 24 + 24) % 24;
        // Offsets above 12 are written as negative ones, so 14 becomes GMT-10:00 (20 − 10 = 10)
        // and 7 becomes GMT+07:00.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:00", offset > 12 ? "-" : "+", offset > 12 ? 24 - offset : offset)));
    }
}
