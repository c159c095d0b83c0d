/*
 * Attaches the views of the "my" page layout to fields of a NewMyFragment (or subclass) and later
 * detaches them. The constructor looks up every view by id inside the given root view, casts it to
 * the declared widget type and stores it straight into the fragment's field. unbind() sets every
 * one of those fields back to null and drops the target. The fragment's view fields are only
 * usable between construction and unbind(), and unbind() may run only once per instance.
 */
package com.lorvivia.zjh.ui.activity.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ui.view.RoundImageView;

/**
 * Generic over T so a subclass of NewMyFragment can be bound by this same class. Fields are
 * written directly from another class, so none of them can be private in the fragment.
 */
public class NewMyFragment_ViewBinding<T extends NewMyFragment> implements Unbinder {
  /**
   * Holds the bound fragment until unbind(). A null value afterwards marks the binding as cleared,
   * and unbind() checks for that.
   */
  protected T target;

  /**
   * source is the root view that every id is searched under. Each lookup runs once, here, so views
   * added to source later are never picked up.
   */
  public NewMyFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is not found under source or the view is not of the
    // given class. The quoted field name is only used in that error message.
    target.mIvProtrait = Utils.findRequiredViewAsType(source, R.id.iv_protrait, "field 'mIvProtrait'", RoundImageView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    // The cast target is ImageView, so the view at this id must be an ImageView (or subclass) in
    // the layout, whatever its id prefix suggests.
    target.mSetting = Utils.findRequiredViewAsType(source, R.id.tv_setting, "field 'mSetting'", ImageView.class);
    target.mTvMyBillNum = Utils.findRequiredViewAsType(source, R.id.tv_my_bill_num, "field 'mTvMyBillNum'", TextView.class);
    target.mLlMyBill = Utils.findRequiredViewAsType(source, R.id.ll_my_bill, "field 'mLlMyBill'", RelativeLayout.class);
    target.mTvMyBalanceNum = Utils.findRequiredViewAsType(source, R.id.tv_my_balance_num, "field 'mTvMyBalanceNum'", TextView.class);
    target.mLlMyBalance = Utils.findRequiredViewAsType(source, R.id.ll_my_balance, "field 'mLlMyBalance'", RelativeLayout.class);
    target.mTvMyCoupons = Utils.findRequiredViewAsType(source, R.id.tv_my_coupons, "field 'mTvMyCoupons'", TextView.class);
    target.mLlMyCoupons = Utils.findRequiredViewAsType(source, R.id.ll_my_coupons, "field 'mLlMyCoupons'", RelativeLayout.class);
    // From here on, several field names do not match their ids (this one, mVerifymember,
    // mRlOpenDoor, mIvGuanJia). The id decides which view is bound, and the quoted text only names
    // the field.
    target.mLlMyEstate = Utils.findRequiredViewAsType(source, R.id.ll_house_list, "field 'mLlMyEstate'", LinearLayout.class);
    target.mAddHouse = Utils.findRequiredViewAsType(source, R.id.ll_add_house, "field 'mAddHouse'", LinearLayout.class);
    target.mAddMember = Utils.findRequiredViewAsType(source, R.id.ll_add_member, "field 'mAddMember'", LinearLayout.class);
    target.mVerifymember = Utils.findRequiredViewAsType(source, R.id.ll_examine_member, "field 'mVerifymember'", RelativeLayout.class);
    target.mLlCar = Utils.findRequiredViewAsType(source, R.id.ll_my_car, "field 'mLlCar'", LinearLayout.class);
    target.mIvMyOrderArrow = Utils.findRequiredViewAsType(source, R.id.iv_my_order_arrow, "field 'mIvMyOrderArrow'", ImageView.class);
    target.mRlMyOrder = Utils.findRequiredViewAsType(source, R.id.rl_my_order, "field 'mRlMyOrder'", RelativeLayout.class);
    target.mIvWaitPay = Utils.findRequiredViewAsType(source, R.id.iv_wait_pay, "field 'mIvWaitPay'", ImageView.class);
    target.mRlWaitPay = Utils.findRequiredViewAsType(source, R.id.rl_wait_pay, "field 'mRlWaitPay'", RelativeLayout.class);
    target.mIvWaitSend = Utils.findRequiredViewAsType(source, R.id.iv_wait_send, "field 'mIvWaitSend'", ImageView.class);
    target.mRlWaitSend = Utils.findRequiredViewAsType(source, R.id.rl_wait_send, "field 'mRlWaitSend'", RelativeLayout.class);
    target.mIvHasReceive = Utils.findRequiredViewAsType(source, R.id.iv_has_receive, "field 'mIvHasReceive'", ImageView.class);
    target.mRlHasReceive = Utils.findRequiredViewAsType(source, R.id.rl_has_receive, "field 'mRlHasReceive'", RelativeLayout.class);
    target.mIvHasPay = Utils.findRequiredViewAsType(source, R.id.iv_has_pay, "field 'mIvHasPay'", ImageView.class);
    target.mLlHasPay = Utils.findRequiredViewAsType(source, R.id.ll_has_pay, "field 'mLlHasPay'", LinearLayout.class);
    target.mLlServiceOrder = Utils.findRequiredViewAsType(source, R.id.ll_service_order, "field 'mLlServiceOrder'", LinearLayout.class);
    target.mLlMyExpress = Utils.findRequiredViewAsType(source, R.id.ll_my_express, "field 'mLlMyExpress'", LinearLayout.class);
    target.mRlOpenDoor = Utils.findRequiredViewAsType(source, R.id.rl_open_door_quick, "field 'mRlOpenDoor'", RelativeLayout.class);
    target.mLlHelpFeed = Utils.findRequiredViewAsType(source, R.id.ll_help_feed, "field 'mLlHelpFeed'", LinearLayout.class);
    target.mLlBusinessCooprate = Utils.findRequiredViewAsType(source, R.id.ll_business_cooprate, "field 'mLlBusinessCooprate'", LinearLayout.class);
    target.mLlInviteShare = Utils.findRequiredViewAsType(source, R.id.ll_invite_share, "field 'mLlInviteShare'", LinearLayout.class);
    target.mTvMyOrder = Utils.findRequiredViewAsType(source, R.id.tv_my_order, "field 'mTvMyOrder'", TextView.class);
    // The num_* fields are plain TextViews; their content is set elsewhere in the fragment.
    target.num_examine_member = Utils.findRequiredViewAsType(source, R.id.num_examine_member, "field 'num_examine_member'", TextView.class);
    target.num_wait_pay = Utils.findRequiredViewAsType(source, R.id.num_wait_pay, "field 'num_wait_pay'", TextView.class);
    target.num_wait_send = Utils.findRequiredViewAsType(source, R.id.num_wait_send, "field 'num_wait_send'", TextView.class);
    target.num_has_receive = Utils.findRequiredViewAsType(source, R.id.num_has_receive, "field 'num_has_receive'", TextView.class);
    target.mIvGuanJia = Utils.findRequiredViewAsType(source, R.id.iv_sirenguanjia, "field 'mIvGuanJia'", ImageView.class);
    target.mIvCredit = Utils.findRequiredViewAsType(source, R.id.iv_credit, "field 'mIvCredit'", ImageView.class);
  }

  @Override
  public void unbind() {
    // Copies the field to a local, so the null check and all the clearing below work on one
    // reference.
    T target = this.target;
    // A second call, or a call after the binding was cleared, throws IllegalStateException. The
    // owner must therefore call unbind() exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling each field stops the fragment from holding views of a destroyed hierarchy. Fragment
    // code that reads these fields after unbind() gets null.
    target.mIvProtrait = null;
    target.mTvName = null;
    target.mSetting = null;
    target.mTvMyBillNum = null;
    target.mLlMyBill = null;
    target.mTvMyBalanceNum = null;
    target.mLlMyBalance = null;
    target.mTvMyCoupons = null;
    target.mLlMyCoupons = null;
    target.mLlMyEstate = null;
    target.mAddHouse = null;
    target.mAddMember = null;
    target.mVerifymember = null;
    target.mLlCar = null;
    target.mIvMyOrderArrow = null;
    target.mRlMyOrder = null;
    target.mIvWaitPay = null;
    target.mRlWaitPay = null;
    target.mIvWaitSend = null;
    target.mRlWaitSend = null;
    target.mIvHasReceive = null;
    target.mRlHasReceive = null;
    target.mIvHasPay = null;
    target.mLlHasPay = null;
    target.mLlServiceOrder = null;
    target.mLlMyExpress = null;
    target.mRlOpenDoor = null;
    target.mLlHelpFeed = null;
    target.mLlBusinessCooprate = null;
    target.mLlInviteShare = null;
    target.mTvMyOrder = null;
    target.num_examine_member = null;
    target.num_wait_pay = null;
    target.num_wait_send = null;
    target.num_has_receive = null;
    target.mIvGuanJia = null;
    target.mIvCredit = null;

    // Clearing target last is what makes any later unbind() fail the check above.
    this.target = null;
  }
}
