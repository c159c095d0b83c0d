/*
 * Robolectric test of the region picker in the new-address form. The test fills in the form and
 * shows that saving without a region is refused. It then opens the CityPickerDialog, turns its
 * district wheel by one row with real touch events, and confirms. Finally it saves and reads the
 * address list back from the server to check the stored ids. turnOneItemOn fakes the finger and
 * then idles and draws frames so the wheel's scroll can settle.
 */
package com.lorvivia.zjh.ui.view.dialog;

import static com.lorvivia.zjh.AppTestSupport.logIn;
import static com.lorvivia.zjh.AppTestSupport.waitFor;
import static com.lorvivia.zjh.ui.view.ViewJobs.idle;
import static com.lorvivia.zjh.ui.view.ViewJobs.started;
import static com.lorvivia.zjh.ui.view.ViewJobs.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvivia.zjh.Reply;
import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.ShippingAddressBean;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.module.wheelpicker.widgets.CityPicker;
import com.lorvivia.zjh.ui.activity.courtyard.NewAddressActivity;
import com.lorvivia.zjh.ui.activity.courtyard.ShippingAddressActivity;
import com.lorvivia.zjh.utils.DensityUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;


/**
 * The region of a new shipping address (as the shop page's addAddress call opens the form): the
 * picker's three wheels hold the server's provinces, cities and districts; a wheel turned by
 * the finger cascades, confirming fills the form, and the address is saved with the chosen ids.
 */
@RunWith(RobolectricTestRunner.class)
public class CityPickerDialogTest {

    @Test
    public void theTurnedWheelsRegionIsSavedWithTheAddress() throws Exception {
        long customer = logIn("13800000306").getUserID();
        NewAddressActivity form = Robolectric.buildActivity(NewAddressActivity.class, new Intent()
                .putExtra("add_address_type", 0).putExtra("goods_id", 601L)).setup().get();
        ((EditText) form.findViewById(R.id.et_shipping_address_name)).setText("李四");
        ((EditText) form.findViewById(R.id.et_shipping_address_phone)).setText("13800000306");
        ((EditText) form.findViewById(R.id.et_shipping_address_detail)).setText("示例花园1号楼101");
        // The save button is found by its label text; with no region chosen, saving stops at the
        // please_select_city toast.
        text(form.getWindow().getDecorView(), form.getString(R.string.save)).performClick();
        assertEquals(form.getString(R.string.please_select_city), ShadowToast.getTextOfLatestToast());

        TextView region = form.findViewById(R.id.tv_shipping_address_city);
        region.performClick();
        // The dialog is added under this tag after the tap, and not at once, so the test waits for
        // the fragment to exist.
        waitFor(() -> form.getSupportFragmentManager().findFragmentByTag("province_city_select_dialog") != null);
        CityPickerDialog dialog = (CityPickerDialog) form.getSupportFragmentManager().findFragmentByTag("province_city_select_dialog");
        // Lets the dialog load its regions into the wheels before they are read.
        idle();
        CityPicker picker = dialog.getView().findViewById(R.id.cp_dialog_province_city_picker);
        // Before any turn, the wheels rest on their first entries: the province and city of the
        // same name, and 朝阳区 as the district.
        assertEquals("北京市", picker.getCurrentProvince().getProvince_name());
        assertEquals("北京市", picker.getCurrentCity().getCity_name());
        assertEquals("朝阳区", picker.getCurrentDistrict().getDistrict_name());

        // The third child is the district wheel; turning it by one row moves the district from 朝阳区
        // to 海淀区.
        turnOneItemOn(picker.getChildAt(2));
        dialog.getView().findViewById(R.id.tv_dialog_province_city_confirm).performClick();
        idle();
        // Confirming writes province, city and district into the form's field, separated by single
        // spaces.
        assertEquals("北京市 北京市 海淀区", region.getText().toString());

        text(form.getWindow().getDecorView(), form.getString(R.string.save)).performClick();
        // A successful save goes on to the address list screen.
        Intent list = started(form);
        assertEquals(ShippingAddressActivity.class.getName(), list.getComponent().getClassName());
        Reply<List<ShippingAddressBean>> savedReply = new Reply<List<ShippingAddressBean>>() {};
        BusinessApi.getInstance().getAddressList(customer, 0, savedReply);
        List<ShippingAddressBean> saved = savedReply.await();
        assertEquals(1, saved.size());
        // The one stored address carries the ids of the turned wheels: province 11, city 1101 and
        // district 110108.
        assertEquals(11L, (long) saved.get(0).getmProvinceID());
        assertEquals(1101L, (long) saved.get(0).getmCityID());
        assertEquals(110108L, (long) saved.get(0).getmDistrictID());
        assertEquals("李四", saved.get(0).getmReceiverName());
    }

    /** A finger dragging the wheel up by one row and letting go; the wheel settles on the next row. */
    private static void turnOneItemOn(View wheel) {
        // One row is taken as 15 dp plus 20 dp; at a density of 1 that is 35 px, the distance the
        // drag below covers.
        int row = DensityUtils.dpToPx(wheel.getContext(), 15F) + DensityUtils.dpToPx(wheel.getContext(), 20F);
        long now = SystemClock.uptimeMillis();
        float x = wheel.getWidth() / 2f;
        float y = wheel.getHeight() / 2f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The finger moves up half a row and then a full row, and lifts 1.2 s after going down,
        // all at the wheel's middle column.
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 400, MotionEvent.ACTION_MOVE, x, y - row / 2f, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 800, MotionEvent.ACTION_MOVE, x, y - row, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 1200, MotionEvent.ACTION_UP, x, y - row, 0));
        // The frames of the wheel's settling animation.
        Canvas screen = new Canvas(Bitmap.createBitmap(wheel.getRootView().getWidth(), wheel.getRootView().getHeight(), Bitmap.Config.ARGB_8888));
        // 30 frames of 16 ms each are about 480 ms of clock time. Each frame idles the main looper
        // and then draws the whole window into an off-screen bitmap.
        for (int frame = 0; frame < 30; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            wheel.getRootView().draw(screen);
        }
    }
}
