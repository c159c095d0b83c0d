/*
 * Connects the annotated view fields of CarParkingPaySuccessActivity to views found by id in a
 * source view, and releases them again. The constructor looks up every field. unbind nulls them
 * all and then drops the target, so a second unbind is rejected.
 */
package com.lorvivia.zjh.ui.activity.property.park;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvivia.zjh.R;

public class CarParkingPaySuccessActivity_ViewBinding<T extends CarParkingPaySuccessActivity> implements Unbinder {
    /**
     * The activity whose fields are filled. unbind sets it to null, which marks the binding as
     * cleared.
     */
    protected T target;

    /**
     * Each required lookup fails with an exception that names the field when its id is missing
     * from source. The typed variant also casts the found view to the declared class.
     */
    public CarParkingPaySuccessActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.mCarParkingPayDes1 = Utils.findRequiredViewAsType(source, R.id.car_parking_pay_des1, "field 'mCarParkingPayDes1'", TextView.class);
        target.mCarParkingPayDes2 = Utils.findRequiredViewAsType(source, R.id.car_parking_pay_des2, "field 'mCarParkingPayDes2'", TextView.class);
        target.mCarParkingPayDes3 = Utils.findRequiredViewAsType(source, R.id.car_parking_pay_des3, "field 'mCarParkingPayDes3'", TextView.class);
        target.mTvCarParkingPayRedPacketFrom = Utils.findRequiredViewAsType(source, R.id.tv_car_parking_pay_red_packet_from, "field 'mTvCarParkingPayRedPacketFrom'", TextView.class);
        target.mRlOpenRedPacket = Utils.findRequiredViewAsType(source, R.id.rl_open_red_packet, "field 'mRlOpenRedPacket'", RelativeLayout.class);
        target.mLlParticipateDraw = Utils.findRequiredViewAsType(source, R.id.ll_participate_draw, "field 'mLlParticipateDraw'", LinearLayout.class);
        // Uses the untyped lookup because mLlShade is declared as a plain View, so no cast is
        // needed.
        target.mLlShade = Utils.findRequiredView(source, R.id.ll_shade, "field 'mLlShade'");
        target.mTvDrawDes = Utils.findRequiredViewAsType(source, R.id.tv_draw_des, "field 'mTvDrawDes'", TextView.class);
        target.mTvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'mTvCancel'", TextView.class);
        target.mTvApplyInvoice = Utils.findRequiredViewAsType(source, R.id.tv_apply_invoice, "field 'mTvApplyInvoice'", TextView.class);
        target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'mScrollView'", ScrollView.class);
        target.mTvWyyeMoney = Utils.findRequiredViewAsType(source, R.id.tv_wyye_money, "field 'mTvWyyeMoney'", TextView.class);
        target.mTvWuyeRoom = Utils.findRequiredViewAsType(source, R.id.tv_wuye_room, "field 'mTvWuyeRoom'", TextView.class);
        target.mTvWuyeTime = Utils.findRequiredViewAsType(source, R.id.tv_wuye_time, "field 'mTvWuyeTime'", TextView.class);
        target.mTvWuyePayRecord = Utils.findRequiredViewAsType(source, R.id.tv_wuye_pay_record, "field 'mTvWuyePayRecord'", TextView.class);
        target.mTvBtnPayDetail = Utils.findRequiredViewAsType(source, R.id.tv_btn_pay_detail, "field 'mTvBtnPayDetail'", TextView.class);
        target.mLlWuyePaySuccess = Utils.findRequiredViewAsType(source, R.id.ll_wuye_pay_success, "field 'mLlWuyePaySuccess'", LinearLayout.class);
    }

    /**
     * Clears every field set by the constructor, so the activity no longer holds references to its
     * views.
     */
    @Override
    public void unbind() {
        T target = this.target;
        // A second call finds target already null and stops here, so unbind can run only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mCarParkingPayDes1 = null;
        target.mCarParkingPayDes2 = null;
        target.mCarParkingPayDes3 = null;
        target.mTvCarParkingPayRedPacketFrom = null;
        target.mRlOpenRedPacket = null;
        target.mLlParticipateDraw = null;
        target.mLlShade = null;
        target.mTvDrawDes = null;
        target.mTvCancel = null;
        target.mTvApplyInvoice = null;
        target.mScrollView = null;
        target.mTvWyyeMoney = null;
        target.mTvWuyeRoom = null;
        target.mTvWuyeTime = null;
        target.mTvWuyePayRecord = null;
        target.mTvBtnPayDetail = null;
        target.mLlWuyePaySuccess = null;

        // Cleared last, so the null check above catches any later call.
        this.target = null;
    }
}
