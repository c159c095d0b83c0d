/*
 * Finds the eleven views of the draw screen by id and type and stores them in the
 * CarParkingDrawActivity fields. unbind sets each of them back to null. The activity's
 * ButterKnife.bind in onCreate has to run before initData, which writes text, backgrounds and
 * listeners into these views. After unbind, a second call throws and the activity's fields are no
 * longer usable.
 */
package com.lorvivia.zjh.ui.activity.property.park;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvivia.zjh.R;

public class CarParkingDrawActivity_ViewBinding<T extends CarParkingDrawActivity> implements Unbinder{
    /**
     * Non-null only between construction and unbind.
     */
    protected T target;

    /**
     * Any missing id or mismatched widget type throws here, not later in the activity.
     */
    public CarParkingDrawActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.mTvBonusMoney = Utils.findRequiredViewAsType(source, R.id.tv_bonus_money, "field 'mTvBonusMoney'", TextView.class);
        target.mTvBonusMoneyDes = Utils.findRequiredViewAsType(source, R.id.tv_bonus_money_des, "field 'mTvBonusMoneyDes'", TextView.class);
        target.mRlDrawMoney = Utils.findRequiredViewAsType(source, R.id.rl_draw_money, "field 'mRlDrawMoney'", RelativeLayout.class);
        target.mRlDrawAdvertise = Utils.findRequiredViewAsType(source, R.id.rl_draw_advertise, "field 'mRlDrawAdvertise'", RelativeLayout.class);
        target.mTvSignDes = Utils.findRequiredViewAsType(source, R.id.tv_sign_des, "field 'mTvSignDes'", TextView.class);
        target.mLlDrawSign = Utils.findRequiredViewAsType(source, R.id.ll_draw_sign, "field 'mLlDrawSign'", LinearLayout.class);
        target.mIvDrawSign = Utils.findRequiredViewAsType(source, R.id.iv_draw_sign, "field 'mIvDrawSign'", ImageView.class);
        target.mTvDrawSignName = Utils.findRequiredViewAsType(source, R.id.tv_draw_sign_name, "field 'mTvDrawSignName'", TextView.class);
        // Gets a click listener only for a type 2 win in showAdContent.
        target.mBtnDraw = Utils.findRequiredViewAsType(source, R.id.btn_draw, "field 'mBtnDraw'", Button.class);
        target.mRlDrawSign = Utils.findRequiredViewAsType(source, R.id.rl_draw_sign, "field 'mRlDrawSign'", RelativeLayout.class);
        // Its background is switched between the win and loss images in the activity.
        target.mRlDrawBack = Utils.findRequiredViewAsType(source, R.id.rl_draw_back, "field 'mRlDrawBack'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // target is nulled last, so this check catches every repeated unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        target.mTvBonusMoney = null;
        target.mTvBonusMoneyDes = null;
        target.mRlDrawMoney = null;
        target.mRlDrawAdvertise = null;
        target.mTvSignDes = null;
        target.mLlDrawSign = null;
        target.mIvDrawSign = null;
        target.mTvDrawSignName = null;
        target.mBtnDraw = null;
        target.mRlDrawSign = null;
        target.mRlDrawBack = null;

        // Releases the activity so that this binding no longer holds it.
        this.target = null;
    }
}
