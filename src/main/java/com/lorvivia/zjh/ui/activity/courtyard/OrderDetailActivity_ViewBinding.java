/*
 * Attaches the views of the order-detail layout to fields of an OrderDetailActivity and routes
 * clicks from four of them to the activity's onClick. The constructor looks up every view by
 * resource id under source, using ButterKnife's Utils. Utils raises an error if a view is missing
 * or has the wrong type, and the quoted description names the field in that error. unbind reverses
 * the work: it nulls the activity's fields, detaches the four click listeners and drops the
 * target. It must run at most once, after the constructor.
 */
package com.lorvivia.zjh.ui.activity.courtyard;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvivia.zjh.R;

/**
 * The type parameter lets the binding accept OrderDetailActivity or any subclass of it. Every
 * field assigned through target must be visible from this package, so none of those fields can be
 * private in OrderDetailActivity.
 */
public class OrderDetailActivity_ViewBinding<T extends OrderDetailActivity> implements Unbinder {
    /**
     * Kept so unbind can reach the bound fields. Once it is set back to null, the binding counts
     * as cleared.
     */
    protected T target;
    /**
     * These four raw View references are held apart from the target's typed fields. unbind nulls
     * the target's fields first, so it needs these references to remove the click listeners
     * afterwards.
     */
    private View commodityInfoLayoutView;
    private View customerServiceView;
    private View searchLogisticsView;
    private View confirmGoodsView;

    /**
     * Each lookup below searches the hierarchy under source. A view that is absent, or of a
     * different class than requested, ends construction with an exception, which leaves the target
     * partly bound.
     */
    public OrderDetailActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.orderNumber = Utils.findRequiredViewAsType(source, R.id.order_number, "field 'orderNumber'", TextView.class);
        target.commodityImg = Utils.findRequiredViewAsType(source, R.id.commodity_img, "field 'commodityImg'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.standard = Utils.findRequiredViewAsType(source, R.id.standard, "field 'standard'", TextView.class);
        target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
        // Clickable views take two steps. The untyped View is kept here for the listener and for
        // unbind, and castView then gives the target its typed RelativeLayout.
        commodityInfoLayoutView = Utils.findRequiredView(source, R.id.commodity_info_layout, "field 'commodityInfoLayout' and method 'onClick'");
        target.commodityInfoLayout = Utils.castView(commodityInfoLayoutView, R.id.commodity_info_layout, "field 'commodityInfoLayout'", RelativeLayout.class);
        // ButterKnife's debouncing listener ignores a click that arrives before the previous
        // debounced click has finished being handled. A quick double tap therefore reaches onClick
        // once.
        commodityInfoLayoutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // All four clickable views forward to this same onClick, so the activity has to
                // tell them apart by the View it receives, for example by its id.
                target.onClick(p0);
            }
        });
        target.distributionInfoTv = Utils.findRequiredViewAsType(source, R.id.distribution_info_tv, "field 'distributionInfoTv'", TextView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.phoneNumber = Utils.findRequiredViewAsType(source, R.id.phone_number, "field 'phoneNumber'", TextView.class);
        target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
        target.addressLayout = Utils.findRequiredViewAsType(source, R.id.address_layout, "field 'addressLayout'", RelativeLayout.class);
        target.companyTv = Utils.findRequiredViewAsType(source, R.id.company_tv, "field 'companyTv'", TextView.class);
        target.orderNumberTv = Utils.findRequiredViewAsType(source, R.id.order_number_tv, "field 'orderNumberTv'", TextView.class);
        target.companyNameTv = Utils.findRequiredViewAsType(source, R.id.company_name_tv, "field 'companyNameTv'", TextView.class);
        target.orderNumberValueTv = Utils.findRequiredViewAsType(source, R.id.order_number_value_tv, "field 'orderNumberValueTv'", TextView.class);
        target.orderNumberLayout = Utils.findRequiredViewAsType(source, R.id.order_number_layout, "field 'orderNumberLayout'", RelativeLayout.class);
        target.payInfoTv = Utils.findRequiredViewAsType(source, R.id.pay_info_tv, "field 'payInfoTv'", TextView.class);
        target.commodityTotalTv = Utils.findRequiredViewAsType(source, R.id.commodity_total_tv, "field 'commodityTotalTv'", TextView.class);
        target.flowerWithdraw = Utils.findRequiredViewAsType(source, R.id.flower_withdraw, "field 'flowerWithdraw'", TextView.class);
        target.actualPayment = Utils.findRequiredViewAsType(source, R.id.actual_payment, "field 'actualPayment'", TextView.class);
        target.paymentMethod = Utils.findRequiredViewAsType(source, R.id.payment_method, "field 'paymentMethod'", TextView.class);
        target.orderTime = Utils.findRequiredViewAsType(source, R.id.order_time, "field 'orderTime'", TextView.class);
        target.commodityTotalValueTv = Utils.findRequiredViewAsType(source, R.id.commodity_total_value_tv, "field 'commodityTotalValueTv'", TextView.class);
        target.flowerWithdrawValueTv = Utils.findRequiredViewAsType(source, R.id.flower_withdraw_value_tv, "field 'flowerWithdrawValueTv'", TextView.class);
        target.actualPaymentValueTv = Utils.findRequiredViewAsType(source, R.id.actual_payment_value_tv, "field 'actualPaymentValueTv'", TextView.class);
        target.paymentMethodValueTv = Utils.findRequiredViewAsType(source, R.id.payment_method_value_tv, "field 'paymentMethodValueTv'", TextView.class);
        target.orderTimeValueTv = Utils.findRequiredViewAsType(source, R.id.order_time_value_tv, "field 'orderTimeValueTv'", TextView.class);
        target.payInfoLayout = Utils.findRequiredViewAsType(source, R.id.pay_info_layout, "field 'payInfoLayout'", RelativeLayout.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
        // Same two-step binding as the commodity info layout: the raw view is kept for its
        // listener, then cast to Button for the target field.
        customerServiceView = Utils.findRequiredView(source, R.id.customer_service, "field 'customerService' and method 'onClick'");
        target.customerService = Utils.castView(customerServiceView, R.id.customer_service, "field 'customerService'", Button.class);
        customerServiceView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Same pattern for the logistics-search button, which also forwards to the shared onClick.
        searchLogisticsView = Utils.findRequiredView(source, R.id.search_logistics, "field 'searchLogistics' and method 'onClick'");
        target.searchLogistics = Utils.castView(searchLogisticsView, R.id.search_logistics, "field 'searchLogistics'", Button.class);
        searchLogisticsView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Same pattern for the confirm-goods button, the last of the four views whose listener
        // unbind must detach.
        confirmGoodsView = Utils.findRequiredView(source, R.id.confirm_goods, "field 'confirmGoods' and method 'onClick'");
        target.confirmGoods = Utils.castView(confirmGoodsView, R.id.confirm_goods, "field 'confirmGoods'", Button.class);
        confirmGoodsView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.bottomBarLayout = Utils.findRequiredViewAsType(source, R.id.bottom_bar_layout, "field 'bottomBarLayout'", LinearLayout.class);
        target.orderStatus = Utils.findRequiredViewAsType(source, R.id.order_status, "field 'orderStatus'", TextView.class);
        target.count = Utils.findRequiredViewAsType(source, R.id.count, "field 'count'", TextView.class);
        target.freight = Utils.findRequiredViewAsType(source, R.id.freight, "field 'freight'", TextView.class);
        target.refundedInfoTv = Utils.findRequiredViewAsType(source, R.id.refunded_info_tv, "field 'refundedInfoTv'", TextView.class);
        target.refundedReasonTv = Utils.findRequiredViewAsType(source, R.id.refunded_reason_tv, "field 'refundedReasonTv'", TextView.class);
        target.remarkTv = Utils.findRequiredViewAsType(source, R.id.remark_tv, "field 'remarkTv'", TextView.class);
        target.refundedReasonValueTv = Utils.findRequiredViewAsType(source, R.id.refunded_reason_value_tv, "field 'refundedReasonValueTv'", TextView.class);
        target.remarkvalueTv = Utils.findRequiredViewAsType(source, R.id.remarkvalue_tv, "field 'remarkvalueTv'", TextView.class);
        target.refundedInfoLayout = Utils.findRequiredViewAsType(source, R.id.refunded_info_layout, "field 'refundedInfoLayout'", RelativeLayout.class);
        target.couponDiscountValueTv = Utils.findRequiredViewAsType(source, R.id.coupon_discount_value_tv, "field 'couponDiscountValueTv'", TextView.class);
    }

    /**
     * Order matters: the typed fields are nulled first, then the listeners are removed through the
     * kept raw views, and last the target is dropped.
     */
    @Override
    public void unbind() {
        T target = this.target;
        // A second call finds target already null and throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling each field means the activity no longer holds these views, so the view tree is
        // not kept reachable through the activity.
        target.orderNumber = null;
        target.commodityImg = null;
        target.tvName = null;
        target.standard = null;
        target.tvPrice = null;
        target.commodityInfoLayout = null;
        target.distributionInfoTv = null;
        target.name = null;
        target.phoneNumber = null;
        target.address = null;
        target.addressLayout = null;
        target.companyTv = null;
        target.orderNumberTv = null;
        target.companyNameTv = null;
        target.orderNumberValueTv = null;
        target.orderNumberLayout = null;
        target.payInfoTv = null;
        target.commodityTotalTv = null;
        target.flowerWithdraw = null;
        target.actualPayment = null;
        target.paymentMethod = null;
        target.orderTime = null;
        target.commodityTotalValueTv = null;
        target.flowerWithdrawValueTv = null;
        target.actualPaymentValueTv = null;
        target.paymentMethodValueTv = null;
        target.orderTimeValueTv = null;
        target.payInfoLayout = null;
        target.scrollView = null;
        target.customerService = null;
        target.searchLogistics = null;
        target.confirmGoods = null;
        target.bottomBarLayout = null;
        target.orderStatus = null;
        target.count = null;
        target.freight = null;
        target.refundedInfoTv = null;
        target.refundedReasonTv = null;
        target.remarkTv = null;
        target.refundedReasonValueTv = null;
        target.remarkvalueTv = null;
        target.refundedInfoLayout = null;
        target.couponDiscountValueTv = null;

        // Each listener is an anonymous class that captured target. Removing the listeners means
        // the views no longer reference the activity. Nulling the raw fields then frees the views
        // from this binding.
        commodityInfoLayoutView.setOnClickListener(null);
        commodityInfoLayoutView = null;
        customerServiceView.setOnClickListener(null);
        customerServiceView = null;
        searchLogisticsView.setOnClickListener(null);
        searchLogisticsView = null;
        confirmGoodsView.setOnClickListener(null);
        confirmGoodsView = null;

        // This null is what the check at the top of unbind detects on a repeated call.
        this.target = null;
    }
}
